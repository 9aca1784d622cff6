package nextstack.org.tidesweather.ui.utils

import androidx.appcompat.app.AppCompatDelegate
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
        // Set the override first so syncDateTimeFormatterLocale and withAppLocale see the new
        // choice before AppCompat reports it.
        AppLocaleState.set(locales)
        // SYSTEM leaves the JVM default locale as it is.
        if (language != AppLanguage.SYSTEM) {
            Locale.setDefault(Locale.forLanguageTag(language.code))
        }
        syncDateTimeFormatterLocale()
        AppCompatDelegate.setApplicationLocales(locales)
    }
}
