/*
 * Wraps a Context so its resources use the locale list from AppLocaleState; an empty list returns
 * the same context unchanged.
 */
package nextstack.org.tidesweather.ui.utils

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList

fun Context.withAppLocale(): Context {
    val locales = AppLocaleState.get()
    if (locales.isEmpty) return this
    val config = Configuration(this.resources.configuration)
    config.setLocales(LocaleList.forLanguageTags(locales.toLanguageTags()))
    return createConfigurationContext(config)
}
