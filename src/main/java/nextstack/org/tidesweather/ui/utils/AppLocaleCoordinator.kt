/*
 * Switches the app language: builds a locale list (empty for SYSTEM), stores it in AppLocaleState,
 * resets the JVM default locale, refreshes DateTimeFormatter, then hands the list to
 * AppCompatDelegate.
 */
package nextstack.org.tidesweather.ui.utils

import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import java.util.Locale

object AppLocaleCoordinator {

    fun applyLanguage(language: AppLanguage) {
        val locales = if (language == AppLanguage.SYSTEM) {
            LocaleListCompat.getEmptyLocaleList()
        } else {
            LocaleListCompat.forLanguageTags(language.code)
        }
        AppLocaleState.set(locales)
        // SYSTEM restores the JVM default locale to the device locale.
        if (language != AppLanguage.SYSTEM) {
            Locale.setDefault(Locale.forLanguageTag(language.code))
        } else {
            ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)?.let {
                Locale.setDefault(it)
            }
        }
        // Must follow set and setDefault, because for SYSTEM the list is empty and displayLocale
        // falls back to Locale.getDefault.
        syncDateTimeFormatterLocale()
        AppCompatDelegate.setApplicationLocales(locales)
    }
}
