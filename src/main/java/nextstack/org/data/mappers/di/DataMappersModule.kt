/*
 * Registers the data layer's mappers with Koin for dependency injection. Most are bound to the
 * erased type BaseMapper<*, *> under a StringQualifier declared above, so a consumer must ask with
 * the matching qualifier and cast to the generic types it expects. Three date-aware mappers are
 * also bound by their own class without a qualifier; the qualified entries for them delegate to
 * those bindings, and the station entity mapper reuses the astronomy one.
 */
package nextstack.org.data.mappers.di

import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.mappers.ChangePasswordResponseToSuccessMapper
import nextstack.org.data.mappers.GoogleResponseToGoogleMapper
import nextstack.org.data.mappers.LoginResponseToUserModelMapper
import nextstack.org.data.mappers.OverviewResponseToOverviewMapper
import nextstack.org.data.mappers.RegisterResponseToSuccessModelMapper
import nextstack.org.data.mappers.StationEntityToStationMapper
import nextstack.org.data.mappers.StationResponseToStationMapper
import nextstack.org.data.mappers.SuccessResponseToSuccessMapper
import nextstack.org.data.mappers.ToAstronomyMapper
import nextstack.org.data.mappers.ToExtremePointMapper
import nextstack.org.data.mappers.ToPredictionsPointMapper
import nextstack.org.data.mappers.ToWeatherPointMapper
import nextstack.org.data.mappers.UserResponseToUserMapper
import nextstack.org.data.mappers.WaveForecastHourToWaveMapper
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.mappers.error.RequestExceptionToBaseErrorMapper
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * Koin matches a qualifier by its string value, not by the Kotlin property name, so each value
 * here must stay distinct; two equal strings would map two definitions onto one key.
 */
val requestExceptionToBaseErrorMapperQualifier = StringQualifier("exceptionToErrorModelQualifier")
val loginResponseToUserModelQualifier = StringQualifier("loginResponseToUserModelQualifier")
val registerResponseToSuccessModelQualifier = StringQualifier("registerResponseToSuccessModelQualifier")
val changePasswordResponseToSuccessModelQualifier = StringQualifier("changePasswordResponseToSuccessModelQualifier")
val userResponseToUserMapperQualifier = StringQualifier("userResponseToUserMapperQualifier")
val successResponseToSuccessMapperQualifier = StringQualifier("successResponseToSuccessMapperQualifier")
val stationResponseToStationMapperQualifier = StringQualifier("stationResponseToStationMapperQualifier")
val stationEntityToStationMapperQualifier = StringQualifier("stationEntityToStationMapperQualifier")
val toExtremePointMapperQualifier = StringQualifier("toExtremePointMapperQualifier")
val toWeatherPointMapperQualifier = StringQualifier("toWeatherPointMapperQualifier")
val toPredicationPointMapperQualifier = StringQualifier("toPredicationPointMapperQualifier")
val toAstronomyPointMapperQualifier = StringQualifier("toAstronomyMapperQualifier")
val toSubscriptionMapperQualifier = StringQualifier("toSubscriptionMapperQualifier")
val googleAccessTokenToMapperQualifier = StringQualifier("googleAccessTokenToMapperQualifier")
val toWaveMapperQualifier = StringQualifier("toWaveMapperQualifier")
val toOverviewMapperQualifier = StringQualifier("toOverviewMapperQualifier")

val dataMappersModule = module {
    // single keeps one shared instance for the Koin context, whereas each factory entry below
    // builds a fresh mapper on every get.
    single<BaseMapper<*, *>>(requestExceptionToBaseErrorMapperQualifier) {
        RequestExceptionToBaseErrorMapper()
    }
    factory<BaseMapper<*, *>>(loginResponseToUserModelQualifier) {
        LoginResponseToUserModelMapper()
    }

    factory<BaseMapper<*, *>>(registerResponseToSuccessModelQualifier) {
        RegisterResponseToSuccessModelMapper()
    }
    factory<BaseMapper<*, *>>(changePasswordResponseToSuccessModelQualifier) {
        ChangePasswordResponseToSuccessMapper()
    }

    factory<BaseMapper<*, *>>(userResponseToUserMapperQualifier) {
        UserResponseToUserMapper()
    }
    factory<BaseMapper<*, *>>(googleAccessTokenToMapperQualifier) {
        GoogleResponseToGoogleMapper()
    }

    factory<BaseMapper<*, *>>(successResponseToSuccessMapperQualifier) {
        SuccessResponseToSuccessMapper()
    }

    factory<BaseMapper<*, *>>(stationResponseToStationMapperQualifier) {
        StationResponseToStationMapper()
    }

    // Bound by concrete class without a qualifier so that get<ToAstronomyMapper>() can find it;
    // ApiDateTimeParser must be defined in a loaded module, or resolution fails when the mapper is
    // first requested.
    factory { ToAstronomyMapper(get<ApiDateTimeParser>()) }

    factory { WaveForecastHourToWaveMapper(get<ApiDateTimeParser>()) }
    factory { OverviewResponseToOverviewMapper(get<ApiDateTimeParser>()) }
    // Dependencies resolve only when this lambda runs, so declaration order inside the module does
    // not matter; each call also builds a new ToAstronomyMapper because that entry is a factory.
    factory<BaseMapper<*, *>>(stationEntityToStationMapperQualifier) {
        StationEntityToStationMapper(get<ToAstronomyMapper>(), get<ApiDateTimeParser>())
    }
    factory<BaseMapper<*, *>>(toExtremePointMapperQualifier) {
        ToExtremePointMapper()
    }
    factory<BaseMapper<*, *>>(toPredicationPointMapperQualifier) {
        ToPredictionsPointMapper()
    }
    factory<BaseMapper<*, *>>(toWeatherPointMapperQualifier) {
        ToWeatherPointMapper()
    }

    // Delegates to the class binding at the top of this group, so a lookup by qualifier and a
    // lookup by ToAstronomyMapper return separately built but identically configured instances;
    // the wave and overview entries below follow the same pattern.
    factory<BaseMapper<*, *>>(toAstronomyPointMapperQualifier) {
        get<ToAstronomyMapper>()
    }
    factory<BaseMapper<*, *>>(toWaveMapperQualifier) {
        get<WaveForecastHourToWaveMapper>()
    }
    factory<BaseMapper<*, *>>(toOverviewMapperQualifier) {
        get<OverviewResponseToOverviewMapper>()
    }
}
