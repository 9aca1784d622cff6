/*
 * Gathers the data layer's Koin modules into one list so they can be loaded together: mappers,
 * networking, interceptors, preferences, the database and each repository.
 */
package nextstack.org.data.di

import nextstack.org.data.mappers.di.dataMappersModule
import nextstack.org.data.repositoriesimpl.auth.authRepositoryModule
import nextstack.org.data.repositoriesimpl.data.savedDataRepositoryModule
import nextstack.org.data.repositoriesimpl.recent.recentStationsRepositoryModule
import nextstack.org.data.repositoriesimpl.settings.settingsRepositoryModule
import nextstack.org.data.repositoriesimpl.stations.stationsRepositoryModule
import nextstack.org.data.repositoriesimpl.tide.tidesRepositoryModule
import org.koin.core.module.Module

/**
 * Koin resolves definitions when they are requested rather than when modules load, so the order of
 * this list does not limit dependencies; a module may use definitions from one listed after it.
 */
val dataModules: List<Module> =
    listOf(
        dateHandlingModule,
        dataMappersModule,
        dataProvidersModule,
        networkModule,
        stationsRepositoryModule,
        authRepositoryModule,
        managerModule,
        interceptorsModule,
        retrofitProvidersModule,
        tidesRepositoryModule,
        preferencesModule,
        settingsRepositoryModule,
        savedDataRepositoryModule,
        recentStationsRepositoryModule,
        databaseModule,
    )
