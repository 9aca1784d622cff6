package nextstack.org.tidesweather.di

import nextstack.org.tidesweather.ui.model.mappers.StationMapItemMapper
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * The map's (Station) -> StationMapItem mapper, which ViewModelModule gets for MapViewModel under
 * this qualifier.
 */
val stationToStationMapItemMapperQualifier = StringQualifier("stationToStationMapItemMapperQualifier")

val uiMappersModule = module {
    factory(stationToStationMapItemMapperQualifier) { StationMapItemMapper() }
}
