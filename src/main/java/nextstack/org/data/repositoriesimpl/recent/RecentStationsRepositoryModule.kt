/*
 * Registers one singleton RecentStationsRepository under a string qualifier. It is built from the
 * DAO of the database bound under databaseQualifier.
 */
package nextstack.org.data.repositoriesimpl.recent

import nextstack.org.data.database.TideWeatherDatabase
import nextstack.org.data.di.databaseQualifier
import nextstack.org.domain.repositories.RecentStationsRepository
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * Lookups must pass this same qualifier to resolve the definition below.
 */
val recentStationsRepositoryQualifier = StringQualifier("recentStationsRepositoryQualifier")

val recentStationsRepositoryModule = module {
    single<RecentStationsRepository>(qualifier = recentStationsRepositoryQualifier) {
        val dao = get<TideWeatherDatabase>(qualifier = databaseQualifier).recentStationDao()
        RecentStationsRepositoryImpl(recentStationDao = dao)
    }
}
