package nextstack.org.tidesweather.ui.screens.more.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.LocaleListCompat
import java.util.Locale
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.utils.AppLocaleState

@Suppress("unused")
enum class AppLanguage(
    val code: String,
    val nativeName: String,
    @StringRes val displayNameRes: Int = 0,
    @DrawableRes val flagResId: Int = 0,
) {
    /**
     * SYSTEM has no name, icon or string resource; its resource ids stay 0.
     */
    SYSTEM("", ""),
    ENGLISH("en", "English", R.string.label_language_english, R.drawable.lang_en),
    SPANISH("es", "Español", R.string.label_language_spanish, R.drawable.lang_es),
    FRENCH("fr", "Français", R.string.label_language_french, R.drawable.lang_fr),
    GERMAN("de", "Deutsch", R.string.label_language_german, R.drawable.lang_de),
    ;
    
    companion object {
        /**
         * Languages that can be selected in the language picker.
         * Excludes SYSTEM.
         */
        val selectableLanguages = entries.filter { it != SYSTEM }
        
        /**
         * Returns the language matching the per-app locale stored in AppLocaleState,
         * or SYSTEM when no per-app locale is set.
         */
        fun current(): AppLanguage {
            val list: LocaleListCompat = AppLocaleState.get()
            if (list.isEmpty) return SYSTEM
            // Only the first locale's language part is used, so a region is ignored: "es-MX" maps
            // to SPANISH.
            return fromCode(list[0]?.language ?: "")
        }
        
        fun fromCode(code: String): AppLanguage {
            // A blank code never matches, so unknown, regional-only or empty input falls through
            // to SYSTEM instead of matching SYSTEM's empty code.
            return entries.firstOrNull { it.code.isNotEmpty() && it.code == code } ?: SYSTEM
        }
        
        /**
         * Returns the AppLanguage that should be highlighted in the language picker.
         * When the app is set to SYSTEM (no per-app locale), resolves the system locale
         * and maps it to the matching supported language. Falls back to ENGLISH when
         * no supported language matches.
         */
        fun selectableCurrent(): AppLanguage {
            val current = current()
            if (current != SYSTEM) return current
            // Resolve system locale to a supported language for the picker highlight
            val systemCode = Locale.getDefault().language
            val match = fromCode(systemCode)
            // An unsupported system language comes back from fromCode as SYSTEM, which is not
            // selectable, so the picker highlights ENGLISH.
            return if (match in selectableLanguages) match else ENGLISH
        }
        
        /**
         * Returns the language's own name capitalized in its native script
         * (e.g., "Français", "Deutsch", "English", "Español").
         */
        fun currentDisplayName(): String {
            val lang = current()
            if (lang != SYSTEM) return lang.nativeName
            val systemLocale = Locale.getDefault()
            val raw = systemLocale.getDisplayLanguage(systemLocale)
            // Only a lowercase first letter is title-cased, using the system locale's rules, e.g.
            // "français" becomes "Français".
            return if (raw.isEmpty()) raw
            else raw[0].let { if (it.isLowerCase()) it.titlecase(systemLocale) else it.toString() } +
                    raw.substring(1)
        }
    }
}
