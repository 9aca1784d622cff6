/*
 * Declares the app-layer Koin module and builds appModules from the use-case modules, this module
 * and the view-model module.
 */
package nextstack.org.tidesweather.di

import nextstack.org.data.di.settingsPreferencesQualifier
import nextstack.org.tidesweather.ui.model.mappers.StationMapItemMapper
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.TabDateListPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewBatchPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.utils.InAppReviewManager
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.region.RegionalDefaultsApplier
import nextstack.org.tidesweather.ui.utils.update.AppUpdateManager
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * This is the named qualifier for the station map-item mapper. Lookups must pass it, because here
 * the mapper is bound only under this name.
 */
val stationToStationMapItemMapperQualifier = named("stationToStationMapItemMapper")

/**
 * The app-wide services the activity and the view models ask for.
 */
val appModule = module {
    // androidApplication() requires Koin to have been started with an Application as its Android
    // context. The other entries receive that same context as a plain Context.
    single { EventManager(androidApplication()) }
    single { InAppReviewManager(androidContext(), get()) }
    single { AppUpdateManager(androidContext(), get(settingsPreferencesQualifier)) }
    single { RegionalDefaultsApplier(androidContext(), get(), get()) }
    single(stationToStationMapItemMapperQualifier) { StationMapItemMapper() }
    single { ForecastWindow() }
    single { WavePointFilter(get(), get()) }
    single { TabDateListPolicy(get()) }
    // OverviewBatchPolicy is built inline here rather than registered, so the coordinator gets its
    // own instance, created together with it.
    single { OverviewLoadCoordinator(get(), OverviewBatchPolicy(get(), get(), get()), get()) }
}

/**
 * useCaseModules is already a list, so the plus operators join it and the two single modules into
 * one flat List<Module>.
 */
val appModules: List<Module> = useCaseModules + appModule + viewModelModule
