package nextstack.org.tidesweather.ui.utils

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * Holds the app locale chosen by the user in-process.
 *
 * While an in-memory override is set it is returned instead of
 * [AppCompatDelegate.getApplicationLocales].
 */
object AppLocaleState {
    /**
     * Volatile, so a choice written on one thread is seen by readers on other threads.
     */
    @Volatile
    private var override: LocaleListCompat? = null

    fun set(locales: LocaleListCompat) {
        override = locales
    }

    /** Clears the override once [AppCompatDelegate.getApplicationLocales] reports the same locales. */
    fun syncWithAppCompat() {
        val persisted = AppCompatDelegate.getApplicationLocales()
        val current = override
        if (current != null && current.toLanguageTags() == persisted.toLanguageTags()) {
            override = null
        }
    }

    /**
     * An empty list means follow the system language.
     */
    fun get(): LocaleListCompat = override ?: AppCompatDelegate.getApplicationLocales()

    /**
     * Falls back to the JVM default locale when the list is empty or its first entry is null.
     */
    fun displayLocale(): Locale =
        get().let { locales -> if (locales.isEmpty) Locale.getDefault() else locales[0] ?: Locale.getDefault() }
}
