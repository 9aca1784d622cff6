/*
 * Registers one private-mode SharedPreferences for the settings file in Koin, obtainable only
 * under settingsPreferencesQualifier.
 */
package nextstack.org.data.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * The settings file MainActivity and RegionalDefaultsApplier also read directly.
 */
const val SETTINGS_PREFERENCES_NAME = "com.nextstack.settings_preferences"

/**
 * Injection sites must name this qualifier to get the settings file.
 */
val settingsPreferencesQualifier = StringQualifier("settingsPreferencesQualifier")

val preferencesModule = module {
    single<SharedPreferences>(settingsPreferencesQualifier) {
        get<Context>().getSharedPreferences(SETTINGS_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }
}
