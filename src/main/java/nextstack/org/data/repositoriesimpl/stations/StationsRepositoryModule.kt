/*
 * Registers StationsRepositoryImpl in Koin as the single StationsRepository and resolves its ten
 * named constructor arguments from the container.
 */
package nextstack.org.data.repositoriesimpl.stations

import nextstack.org.data.di.requestManagerQualifier
import nextstack.org.data.di.toAddFavoriteRequestProviderQualifier
import nextstack.org.data.di.toAddStationRequestProviderQualifier
import nextstack.org.data.mappers.di.stationResponseToStationMapperQualifier
import nextstack.org.data.mappers.di.successResponseToSuccessMapperQualifier
import nextstack.org.data.repositoriesimpl.settings.settingsRepositoryQualifier
import nextstack.org.domain.repositories.StationsRepository
import org.koin.dsl.module

val stationsRepositoryModule = module {
    // It is bound without a qualifier, so it is found by type alone.
    single<StationsRepository> {
        // Each qualified argument, such as the settings repository or a mapper, must use the name
        // its own module registered it under. stationsService, savedDataRepository,
        // stationCacheManager and context are found by type alone.
        StationsRepositoryImpl(
            requestManager = get(requestManagerQualifier),
            stationsService = get(),
            settingsRepository = get(settingsRepositoryQualifier),
            savedDataRepository = get(),
            addFavoriteRequestProvider = get(toAddFavoriteRequestProviderQualifier),
            addStationRequestProvider = get(toAddStationRequestProviderQualifier),
            stationResponseToStationMapper = get(stationResponseToStationMapperQualifier),
            toSuccessMapper = get(successResponseToSuccessMapperQualifier),
            stationCacheManager = get(),
            context = get(),
        )
    }
}
