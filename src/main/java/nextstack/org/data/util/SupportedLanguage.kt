/*
 * Lists the supported languages with their two-letter codes.
 */
package nextstack.org.data.util

import java.util.Locale

enum class SupportedLanguage(val localeCode: String) {
    ENGLISH("en"),
    SPANISH("es"),
    FRENCH("fr"),
    GERMAN("de");

    companion object {
        private val byLocaleCode = entries.associateBy { it.localeCode }

        /**
         * Lowercases with Locale.US before lookup, so "EN" gives ENGLISH. An unknown code gives
         * null.
         */
        fun fromLocaleCode(localeCode: String): SupportedLanguage? {
            return byLocaleCode[localeCode.lowercase(Locale.US)]
        }
    }
}
