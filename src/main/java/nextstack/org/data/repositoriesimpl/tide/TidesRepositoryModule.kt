/*
 * Registers TidesRepositoryImpl in Koin as the single TidesRepository and resolves its request
 * manager, data service, settings repository and six mappers.
 */
package nextstack.org.data.repositoriesimpl.tide

import nextstack.org.data.di.requestManagerQualifier
import nextstack.org.data.mappers.di.toAstronomyPointMapperQualifier
import nextstack.org.data.mappers.di.toExtremePointMapperQualifier
import nextstack.org.data.mappers.di.toOverviewMapperQualifier
import nextstack.org.data.mappers.di.toPredicationPointMapperQualifier
import nextstack.org.data.mappers.di.toWaveMapperQualifier
import nextstack.org.data.mappers.di.toWeatherPointMapperQualifier
import nextstack.org.data.repositoriesimpl.settings.settingsRepositoryQualifier
import nextstack.org.domain.repositories.TidesRepository
import org.koin.dsl.module

val tidesRepositoryModule = module {
    // It is bound without a qualifier, so it is found by type alone, and everything that asks for
    // TidesRepository shares one instance.
    single<TidesRepository> {
        TidesRepositoryImpl(
            requestManager = get(requestManagerQualifier),
            dataService = get(),
            settingsRepository = get(settingsRepositoryQualifier),
            extremePointMapper = get(toExtremePointMapperQualifier),
            predictionPointMapper = get(toPredicationPointMapperQualifier),
            astronomyPointMapper = get(toAstronomyPointMapperQualifier),
            weatherPointMapper = get(toWeatherPointMapperQualifier),
            waveMapper = get(toWaveMapperQualifier),
            overviewMapper = get(toOverviewMapperQualifier),
        )
    }
}
