/*
 * Registers SettingsRepositoryImpl in Koin as one shared SettingsRepository under
 * settingsRepositoryQualifier, built on the SharedPreferences bound under
 * settingsPreferencesQualifier, so consumers must ask for it with that qualifier.
 */
package nextstack.org.data.repositoriesimpl.settings

import nextstack.org.data.di.settingsPreferencesQualifier
import nextstack.org.domain.repositories.SettingsRepository
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

val settingsRepositoryQualifier = StringQualifier("settingsRepositoryQualifier")

val settingsRepositoryModule = module {
    single<SettingsRepository>(settingsRepositoryQualifier) {
        SettingsRepositoryImpl(get(settingsPreferencesQualifier))
    }
}
