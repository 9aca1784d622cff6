/*
 * Registers a Koin factory for each screen and bottom-sheet view model so that the Android view
 * model store can build them on demand. Each block resolves the view model's collaborators from
 * the Koin graph with get(), and does so only when an owner first asks for that view model, not
 * when the module loads. View models that need caller data read it by position from the
 * ParametersHolder `it`, which is filled by the caller's parametersOf. So the order and types of
 * those values must match the indices read here. The module must be loaded together with the
 * modules that define every use case, manager and qualifier it resolves, or creation fails at
 * runtime.
 */
package nextstack.org.tidesweather.di

import android.content.Context

import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.repositoriesimpl.auth.authRepositoryQualifier
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.repositories.AuthRepository
import nextstack.org.domain.review.FavoritesReviewTriggerManager
import nextstack.org.domain.review.OfflineDownloadReviewTriggerManager
import nextstack.org.domain.review.UnlimitedStationAccessReviewTriggerManager
import nextstack.org.domain.review.WidgetReviewTriggerManager
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.addrecentstation.AddRecentStationUseCase
import nextstack.org.domain.usecases.changepassword.ChangePasswordUseCase
import nextstack.org.domain.usecases.deleteaccount.DeleteAccountUseCase
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCase
import nextstack.org.domain.usecases.editname.EditNameUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getgoogleaccesstoken.GetGoogleAccessTokenUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getmapstyle.GetMapStyleUseCase
import nextstack.org.domain.usecases.getnearest.GetNearestUseCase
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.getstationdetail.GetStationByIdUseCase
import nextstack.org.domain.usecases.getstationdetails.GetCurrentStationDetailsUseCase
import nextstack.org.domain.usecases.getstations.GetStationsUseCase
import nextstack.org.domain.usecases.getweather.GetWeatherUseCase
import nextstack.org.domain.usecases.login.LoginUseCase
import nextstack.org.domain.usecases.loginfacebook.LoginFacebookUseCase
import nextstack.org.domain.usecases.logingoogle.LoginGoogleUseCase
import nextstack.org.domain.usecases.logout.LogoutUseCase
import nextstack.org.domain.usecases.overview.GetOverviewUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.resetpassword.ResetPasswordUseCase
import nextstack.org.domain.usecases.savepremiumstatus.SavePremiumStatusUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.domain.usecases.searchstations.SearchStationsUseCase
import nextstack.org.domain.usecases.setmapstyle.SetMapStyleUseCase
import nextstack.org.domain.usecases.suggeststation.SuggestStationUseCase
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import nextstack.org.tidesweather.ui.activity.DataViewModel
import nextstack.org.tidesweather.ui.activity.EditWidgetViewModel
import nextstack.org.tidesweather.ui.model.SelectableItem
import nextstack.org.tidesweather.ui.model.mappers.StationMapItemMapper
import nextstack.org.tidesweather.ui.screens.auth.login.LoginViewModel
import nextstack.org.tidesweather.ui.screens.auth.register.RegisterViewModel
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.ResetPasswordViewModel
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.ResetPasswordSentViewModel
import nextstack.org.tidesweather.ui.screens.changepassword.ChangePasswordViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.DetailViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.TabDateListPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.screens.detail.settings.SettingsBottomSheetViewModel
import nextstack.org.tidesweather.ui.screens.explore.ExploreViewModel
import nextstack.org.tidesweather.ui.screens.favorites.FavoriteViewModel
import nextstack.org.tidesweather.ui.screens.map.MapViewModel
import nextstack.org.tidesweather.ui.screens.more.MoreViewModel
import nextstack.org.tidesweather.ui.screens.more.applanguage.AppLanguageBottomSheetViewModel
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import nextstack.org.tidesweather.ui.screens.onboarding.OnboardingVM
import nextstack.org.tidesweather.ui.screens.personalinfo.PersonalInfoViewModel
import nextstack.org.tidesweather.ui.screens.premium.PremiumViewModel
import nextstack.org.tidesweather.ui.screens.premiuminfo.PremiumInfoViewModel
import nextstack.org.tidesweather.ui.screens.search.SearchViewModel
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.SelectableBottomSheetViewModel
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.SliderBottomSheetViewModel
import nextstack.org.tidesweather.ui.screens.splash.SplashViewModel
import nextstack.org.tidesweather.ui.screens.suggest.SuggestViewModel
import nextstack.org.tidesweather.ui.screens.webview.WebViewViewModel
import nextstack.org.tidesweather.ui.screens.wigdetspreview.WidgetsPreviewViewModel
import nextstack.org.tidesweather.ui.screens.wigdetspreview.model.WidgetsPreviewType
import nextstack.org.tidesweather.ui.utils.InAppReviewManager
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.region.RegionalDefaultsApplier
import nextstack.org.tidesweather.ui.utils.update.AppUpdateManager

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.module

/**
 * Koin resolves each lambda's get() calls against the whole started graph, so a type with no
 * definition causes an error only when that particular view model is first requested, not at
 * startup.
 */
val viewModelModule = module {
    viewModel {
        OnboardingVM(get<EventManager>())
    }

    // Each bare get() takes its type from the matching FavoriteViewModel constructor parameter. A
    // change to that constructor's parameter types is picked up here automatically, but each new
    // type must have a definition in the graph.
    viewModel {
        FavoriteViewModel(get(), get(), get(), get())
    }

    viewModel {
        SplashViewModel(
            get<RegionalDefaultsApplier>(),
            get<GetRecentStationsUseCase>(),
            get<AppUpdateManager>(),
        )
    }

    // The three use cases are resolved into locals first and then passed by name, so the order of
    // the get() calls does not need to follow the constructor's parameter order.
    viewModel {
        val spsuc: SavePremiumStatusUseCase = get()
        val giliuc: GetIsLoggedInUseCase = get()
        val gpsuc: GetPremiumStatusUseCase = get()

        DataViewModel(
            getPremiumStatusUseCase = gpsuc,
            savePremiumStatusUseCase = spsuc,
            getIsLoggedInUseCase = giliuc,
        )
    }

    // Every dependency is resolved into a named local before construction. Because the arguments
    // are passed by name, each local maps to its parameter regardless of the ExploreViewModel
    // constructor's declaration order.
    viewModel {
        val gpsuc: GetPremiumStatusUseCase = get()
        val spsuc: SavePremiumStatusUseCase = get()
        val gnuc: GetNearestUseCase = get()
        val grsuc: GetRecentStationsUseCase = get()
        val gsuc: GetStationUseCase = get()
        val gfuc: GetFavoritesUseCase = get()
        val afuc: AddFavoriteUseCase = get()
        val dfuc: DeleteFavoriteUseCase = get()
        // The suffix 2 only keeps this local apart from gsuc, which is the GetStationUseCase
        // above. The two are different use cases.
        val gsuc2: GetSettingsUseCase = get()
        val giliuc: GetIsLoggedInUseCase = get()
        val context: Context = get()
        val stationCacheManager: StationCacheManager = get()
        // The qualifier picks the AuthRepository definition registered under
        // authRepositoryQualifier. A plain get() would look for an unqualified AuthRepository
        // definition instead.
        val authRepository: AuthRepository = get(qualifier = authRepositoryQualifier)
        val connectivityManager: NetworkConnectivityManager = get()
        val favoritesReviewTriggerManager: FavoritesReviewTriggerManager = get()
        val offlineDownloadReviewTriggerManager: OfflineDownloadReviewTriggerManager = get()
        val inAppReviewManager: InAppReviewManager = get()

        ExploreViewModel(
            getPremiumStatusUseCase = gpsuc,
            savePremiumStatusUseCase = spsuc,
            getNearestUseCase = gnuc,
            getRecentStationsUseCase = grsuc,
            getStationUseCase = gsuc,
            getFavoritesUseCase = gfuc,
            addFavoriteUseCase = afuc,
            deleteFavoriteUseCase = dfuc,
            getSettingsUseCase = gsuc2,
            isLoggedInUseCase = giliuc,
            context = context,
            stationCacheManager = stationCacheManager,
            authRepository = authRepository,
            networkConnectivityManager = connectivityManager,
            favoritesReviewTriggerManager = favoritesReviewTriggerManager,
            offlineDownloadReviewTriggerManager = offlineDownloadReviewTriggerManager,
            reviewManager = inAppReviewManager,
        )
    }

    // MapViewModel takes most of its dependencies positionally. Each local must therefore keep the
    // position of the matching constructor parameter, and only the last four arguments are matched
    // by name.
    viewModel {
        val gsuc: GetStationsUseCase = get()
        val gcsduc: GetCurrentStationDetailsUseCase = get()
        val gnuc: GetNearestUseCase = get()
        val gfuc: GetFavoritesUseCase = get()
        val afuc: AddFavoriteUseCase = get()
        val dfuc: DeleteFavoriteUseCase = get()
        val gsuc2: GetSettingsUseCase = get()
        // The qualifier selects the StationMapItemMapper definition registered under
        // stationToStationMapItemMapperQualifier, in the same way AuthRepository is resolved
        // below.
        val stationToStationMapItemMapper: StationMapItemMapper =
            get(qualifier = stationToStationMapItemMapperQualifier)
        val ssuc: SearchStationsUseCase = get()
        val giliuc: GetIsLoggedInUseCase = get()
        val gmsuc: GetMapStyleUseCase = get()
        val smsuc: SetMapStyleUseCase = get()
        val gpsuc: GetPremiumStatusUseCase = get()
        val stationCacheManager: StationCacheManager = get()
        val authRepository: AuthRepository = get(qualifier = authRepositoryQualifier)
        val applicationContext: Context = get()
        val favoritesReviewTriggerManager: FavoritesReviewTriggerManager = get()
        val offlineDownloadReviewTriggerManager: OfflineDownloadReviewTriggerManager = get()
        val inAppReviewManager: InAppReviewManager = get()

        // Kotlin allows positional arguments before named ones. The fifteen positional values here
        // must follow the constructor's parameter order, and two neighbouring parameters of the
        // same type could be swapped without a compile error.
        MapViewModel(
            gsuc,
            gcsduc,
            gnuc,
            gfuc,
            afuc,
            dfuc,
            gsuc2,
            stationToStationMapItemMapper,
            ssuc,
            giliuc,
            gmsuc,
            smsuc,
            gpsuc,
            stationCacheManager,
            authRepository,
            context = applicationContext,
            favoritesReviewTriggerManager = favoritesReviewTriggerManager,
            offlineDownloadReviewTriggerManager = offlineDownloadReviewTriggerManager,
            reviewManager = inAppReviewManager,
        )
    }

    // LoginViewModel receives one use case per sign-in path, plus the use case that fetches a
    // Google access token. Each is resolved by its explicit type.
    viewModel {
        LoginViewModel(
            loginUseCase = get<LoginUseCase>(),
            loginGoogleUseCase = get<LoginGoogleUseCase>(),
            loginFacebookUseCase = get<LoginFacebookUseCase>(),
            getGoogleAccessTokenUseCase = get<GetGoogleAccessTokenUseCase>(),
        )
    }

    viewModel {
        RegisterViewModel(
            registerUseCase = get<RegisterUseCase>(),
        )
    }

    viewModel {
        ResetPasswordViewModel(
            resetPasswordUseCase = get<ResetPasswordUseCase>(),
        )
    }

    // This definition takes no dependencies or parameters, so it only gives the owner a view model
    // instance tied to its lifecycle.
    viewModel {
        ResetPasswordSentViewModel()
    }

    viewModel {
        PremiumViewModel(
            savePremiumStatusUseCase = get<SavePremiumStatusUseCase>(),
        )
    }

    // The caller must pass exactly one value through parametersOf, and it must be a Long. For
    // example, parametersOf(1_700L) works, but an Int literal is boxed as Integer and is not a
    // Long, so creation fails.
    viewModel {
        PremiumInfoViewModel(
            date = it.elementAt<Long>(0, Long::class),
        )
    }

    viewModel {
        ChangePasswordViewModel(
            changePasswordUseCase = get<ChangePasswordUseCase>(),
        )
    }

    // The value at index 0 must be a WidgetsPreviewType, and it sets which page the preview shows.
    viewModel {
        WidgetsPreviewViewModel(
            pageType = it.elementAt<WidgetsPreviewType>(0, WidgetsPreviewType::class),
            getCurrentStationDetailsUseCase = get<GetCurrentStationDetailsUseCase>(),
        )
    }

    // MoreViewModel is built positionally. The logout use case goes first, even though it is
    // resolved last, so the argument list and not the resolution order decides which parameter
    // gets which value.
    viewModel {
        val gsuc: GetSettingsUseCase = get()
        val ssuc: SaveSettingsUseCase = get()
        val guuc: GetUserUseCase = get()
        val gpsuc: GetPremiumStatusUseCase = get()
        val grsuc: GetRecentStationsUseCase = get()
        val giliuc: GetIsLoggedInUseCase = get()
        val luc: LogoutUseCase = get()

        // The argument order here is luc, gsuc, ssuc, guuc, gpsuc, grsuc, giliuc, and it must stay
        // in step with the MoreViewModel constructor.
        MoreViewModel(luc, gsuc, ssuc, guuc, gpsuc, grsuc, giliuc)
    }

    viewModel {
        SettingsBottomSheetViewModel(
            getSettingsUseCase = get<GetSettingsUseCase>(),
            saveSettingsUseCase = get<SaveSettingsUseCase>(),
        )
    }

    // The caller passes the currently selected AppLanguage as the only parameter.
    viewModel {
        AppLanguageBottomSheetViewModel(
            currentLanguage = it.elementAt<AppLanguage>(0, AppLanguage::class),
        )
    }

    // The values are read by index, so the title must come first and the list second. The
    // List::class check covers only the container type, because generic element types are erased
    // at runtime. A list of other elements would therefore not be rejected at this point.
    viewModel {
        SelectableBottomSheetViewModel(
            pageTitle = it.elementAt<String>(0, String::class),
            selectableItems = it.elementAt<List<SelectableItem>>(1, List::class),
        )
    }

    // Six values are read in fixed order: three strings for title, info and sub-info, then two
    // Floats for the slider bounds, then an Int for the current position. For example,
    // parametersOf("T", "I", "S", 0f, 10f, 5) fits. Passing 0 instead of 0f at index 3 would give
    // an Integer where a Float is expected.
    viewModel {
        SliderBottomSheetViewModel(
            pageTitle = it.elementAt<String>(0, String::class),
            pageInfo = it.elementAt<String>(1, String::class),
            pageSubInfo = it.elementAt<String>(2, String::class),
            minSliderProgressValue = it.elementAt<Float>(3, Float::class),
            maxSliderProgressValue = it.elementAt<Float>(4, Float::class),
            currentSliderProgressValue = it.elementAt<Int>(5, Int::class),
        )
    }

    // DetailViewModel gathers the largest set of collaborators in this module, including overview
    // loading, forecast-window, tab-date, wave-filter, date-parsing and data-chunk helpers. All of
    // them are resolved before the constructor runs.
    viewModel {
        val gsuc: GetStationUseCase = get()
        val gsbiuc: GetStationByIdUseCase = get()
        val gwuc: GetWeatherUseCase = get()
        val afuc: AddFavoriteUseCase = get()
        val dfuc: DeleteFavoriteUseCase = get()
        val gfuc: GetFavoritesUseCase = get()
        val gsuc2: GetSettingsUseCase = get()
        val arsuc: AddRecentStationUseCase = get()
        val grsuc: GetRecentStationsUseCase = get()
        val gpsuc: GetPremiumStatusUseCase = get()
        val giliuc: GetIsLoggedInUseCase = get()
        val connectivityManager: NetworkConnectivityManager = get()
        val context: Context = get()
        val stationCacheManager: StationCacheManager = get()
        val authRepository: AuthRepository = get(qualifier = authRepositoryQualifier)
        val favoritesReviewTriggerManager: FavoritesReviewTriggerManager = get()
        val offlineDownloadReviewTriggerManager: OfflineDownloadReviewTriggerManager = get()
        // This review trigger is resolved only here, so of all these view models only
        // DetailViewModel receives the unlimited-station-access trigger.
        val unlimitedStationAccessReviewTriggerManager: UnlimitedStationAccessReviewTriggerManager =
            get()
        val inAppReviewManager: InAppReviewManager = get()
        // The suffix 2 separates the wave use case from gwuc, which holds GetWeatherUseCase.
        val gwuc2: GetWaveUseCase = get()
        val gouc: GetOverviewUseCase = get()
        val coordinator: OverviewLoadCoordinator = get()
        val forecastWindow: ForecastWindow = get()
        val tabDateListPolicy: TabDateListPolicy = get()
        val wavePointFilter: WavePointFilter = get()
        val apiDateTimeParser: ApiDateTimeParser = get()
        val dataChunkManager: DataChunkManager = get()
        // The station id is read from index 0 and the region from index 1. Both are Strings, so a
        // caller that swaps them still passes the type checks and builds a view model for the
        // wrong values.
        DetailViewModel(
            stationId = it.elementAt<String>(0, String::class),
            stationRegion = it.elementAt<String>(1, String::class),
            getStationUseCase = gsuc,
            getStationByIdUseCase = gsbiuc,
            getWeatherUseCase = gwuc,
            getWaveUseCase = gwuc2,
            getOverviewUseCase = gouc,
            addFavoriteUseCase = afuc,
            deleteFavoriteUseCase = dfuc,
            getFavoritesUseCase = gfuc,
            getSettingsUseCase = gsuc2,
            addRecentStationUseCase = arsuc,
            getRecentStationsUseCase = grsuc,
            getPremiumStatusUseCase = gpsuc,
            isLoggedInUseCase = giliuc,
            networkConnectivityManager = connectivityManager,
            context = context,
            stationCacheManager = stationCacheManager,
            authRepository = authRepository,
            favoritesReviewTriggerManager = favoritesReviewTriggerManager,
            unlimitedStationAccessReviewTriggerManager = unlimitedStationAccessReviewTriggerManager,
            offlineDownloadReviewTriggerManager = offlineDownloadReviewTriggerManager,
            reviewManager = inAppReviewManager,
            overviewLoadCoordinator = coordinator,
            forecastWindow = forecastWindow,
            tabDateListPolicy = tabDateListPolicy,
            wavePointFilter = wavePointFilter,
            apiDateTimeParser = apiDateTimeParser,
            dataChunkManager = dataChunkManager,
        )
    }

    // PersonalInfoViewModel combines reading the user with the account-deletion and name-editing
    // use cases, all resolved by explicit type.
    viewModel {
        PersonalInfoViewModel(
            getUserUseCase = get<GetUserUseCase>(),
            deleteAccountUseCase = get<DeleteAccountUseCase>(),
            editNameUseCase = get<EditNameUseCase>(),
        )
    }

    // SearchViewModel shares the favorite, recent-station, settings and login-state use cases with
    // the Explore and Map view models. It also receives the favorites review trigger and the
    // review manager, but not the offline-download trigger.
    viewModel {
        SearchViewModel(
            searchStationsUseCase = get<SearchStationsUseCase>(),
            addFavoriteUseCase = get<AddFavoriteUseCase>(),
            deleteFavoriteUseCase = get<DeleteFavoriteUseCase>(),
            getRecentStationsUseCase = get<GetRecentStationsUseCase>(),
            getFavoritesUseCase = get<GetFavoritesUseCase>(),
            getSettingsUseCase = get<GetSettingsUseCase>(),
            isLoggedInUseCase = get<GetIsLoggedInUseCase>(),
            favoritesReviewTriggerManager = get<FavoritesReviewTriggerManager>(),
            reviewManager = get<InAppReviewManager>(),
        )
    }

    // This is the only view model here that receives WidgetReviewTriggerManager. It also saves
    // settings alongside searching stations and reading premium status.
    viewModel {
        EditWidgetViewModel(
            context = get<Context>(),
            searchStationsUseCase = get<SearchStationsUseCase>(),
            getPremiumStatusUseCase = get<GetPremiumStatusUseCase>(),
            getSettingsUseCase = get<GetSettingsUseCase>(),
            saveSettingsUseCase = get<SaveSettingsUseCase>(),
            widgetReviewTriggerManager = get<WidgetReviewTriggerManager>(),
        )
    }

    // SuggestViewModel receives the user use case together with the station-suggestion use case,
    // both resolved by explicit type.
    viewModel {
        SuggestViewModel(
            suggestStationUseCase = get<SuggestStationUseCase>(),
            getUserUseCase = get<GetUserUseCase>(),
        )
    }

    // The URL is read from index 0 and the page title from index 1. Both are Strings, so only the
    // caller's argument order tells them apart.
    viewModel {
        WebViewViewModel(
            url = it.elementAt<String>(0, String::class),
            pageTitle = it.elementAt<String>(1, String::class),
        )
    }
}

// Reads the sixth injected parameter by destructuring.
private inline operator fun <reified T : Any> ParametersHolder.component6(): T = elementAt(5, T::class)
