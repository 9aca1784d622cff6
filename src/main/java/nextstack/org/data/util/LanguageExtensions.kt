/*
 * Builds the Accept-Language code from the locale. It uses the matching SupportedLanguage if there
 * is one, then the first two letters of the language, then "en".
 */
package nextstack.org.data.util

import java.util.Locale

fun Locale.toAcceptLanguageCode(): String {
    return SupportedLanguage.fromLocaleCode(language)?.localeCode
        ?: language.trim().takeIf { it.isNotEmpty() }?.take(2)?.lowercase(Locale.US)
        ?: SupportedLanguage.ENGLISH.localeCode
}
