/*
 * Binds SavedDataRepository as a Koin single backed by the qualified settings preferences.
 */
package nextstack.org.data.repositoriesimpl.data

import nextstack.org.data.di.settingsPreferencesQualifier
import nextstack.org.domain.repositories.SavedDataRepository
import org.koin.dsl.module

val savedDataRepositoryModule = module {
    single<SavedDataRepository> { SavedDataRepositoryImpl(get(settingsPreferencesQualifier)) }
}
