/*
 * Wires the domain layer into Koin. One module binds each use-case interface to its
 * implementation, using repositories taken from the container. A second module holds the shared
 * long-lived objects: the tide-chunk manager, one review-preferences store and the four review
 * trigger managers. Use cases are factories, so every injection builds a new wrapper, while the
 * settings repository and the review state behind them are singles and therefore shared. The auth,
 * recent-stations and settings repositories are fetched with their qualifiers, and the rest by
 * type alone. Both modules are exported together as useCaseModules.
 */
package nextstack.org.tidesweather.di

import nextstack.org.data.repositoriesimpl.auth.authRepositoryQualifier
import nextstack.org.data.repositoriesimpl.recent.recentStationsRepositoryQualifier
import nextstack.org.data.repositoriesimpl.settings.settingsRepositoryQualifier
import nextstack.org.data.review.ReviewPreferencesImpl
import nextstack.org.domain.review.FavoritesReviewPreferences
import nextstack.org.domain.review.FavoritesReviewTriggerManager
import nextstack.org.domain.review.InAppReviewPreferences
import nextstack.org.domain.review.OfflineDownloadReviewPreferences
import nextstack.org.domain.review.OfflineDownloadReviewTriggerManager
import nextstack.org.domain.review.UnlimitedStationAccessReviewPreferences
import nextstack.org.domain.review.UnlimitedStationAccessReviewTriggerManager
import nextstack.org.domain.review.WidgetReviewPreferences
import nextstack.org.domain.review.WidgetReviewTriggerManager
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCaseImpl
import nextstack.org.domain.usecases.addrecentstation.AddRecentStationUseCase
import nextstack.org.domain.usecases.addrecentstation.AddRecentStationUseCaseImpl
import nextstack.org.domain.usecases.changepassword.ChangePasswordUseCase
import nextstack.org.domain.usecases.changepassword.ChangePasswordUseCaseImpl
import nextstack.org.domain.usecases.clearhistory.ClearHistoryUseCase
import nextstack.org.domain.usecases.clearhistory.ClearHistoryUseCaseImpl
import nextstack.org.domain.usecases.deleteaccount.DeleteAccountUseCase
import nextstack.org.domain.usecases.deleteaccount.DeleteAccountUseCaseImpl
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCase
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCaseImpl
import nextstack.org.domain.usecases.editname.EditNameUseCase
import nextstack.org.domain.usecases.editname.EditNameUseCaseImpl
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCaseImpl
import nextstack.org.domain.usecases.getgoogleaccesstoken.GetGoogleAccessTokenUseCase
import nextstack.org.domain.usecases.getgoogleaccesstoken.GetGoogleAccessTokenUseCaseImpl
import nextstack.org.domain.usecases.gethistory.GetHistoryUseCase
import nextstack.org.domain.usecases.gethistory.GetHistoryUseCaseImpl
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCaseImpl
import nextstack.org.domain.usecases.getmapstyle.GetMapStyleUseCase
import nextstack.org.domain.usecases.getmapstyle.GetMapStyleUseCaseImpl
import nextstack.org.domain.usecases.getnearest.GetNearestUseCase
import nextstack.org.domain.usecases.getnearest.GetNearestUseCaseImpl
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCaseImpl
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCaseImpl
import nextstack.org.domain.usecases.getrewardedadcounter.GetRewardedAdCounterUseCase
import nextstack.org.domain.usecases.getrewardedadcounter.GetRewardedAdCounterUseCaseImpl
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCaseImpl
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.getstation.GetStationUseCaseImpl
import nextstack.org.domain.usecases.getstationdetail.GetStationByIdUseCase
import nextstack.org.domain.usecases.getstationdetail.GetStationByIdUseCaseImpl
import nextstack.org.domain.usecases.getstationdetails.GetCurrentStationDetailsUseCase
import nextstack.org.domain.usecases.getstationdetails.GetCurrentStationDetailsUseCaseImpl
import nextstack.org.domain.usecases.getstations.GetStationsUseCase
import nextstack.org.domain.usecases.getstations.GetStationsUseCaseImpl
import nextstack.org.domain.usecases.getweather.GetWeatherUseCase
import nextstack.org.domain.usecases.getweather.GetWeatherUseCaseImpl
import nextstack.org.domain.usecases.login.LoginUseCase
import nextstack.org.domain.usecases.login.LoginUseCaseImpl
import nextstack.org.domain.usecases.loginfacebook.LoginFacebookUseCase
import nextstack.org.domain.usecases.loginfacebook.LoginFacebookUseCaseImpl
import nextstack.org.domain.usecases.logingoogle.LoginGoogleUseCase
import nextstack.org.domain.usecases.logingoogle.LoginGoogleUseCaseImpl
import nextstack.org.domain.usecases.logout.LogoutUseCase
import nextstack.org.domain.usecases.logout.LogoutUseCaseImpl
import nextstack.org.domain.usecases.overview.GetOverviewUseCase
import nextstack.org.domain.usecases.overview.GetOverviewUseCaseImpl
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.register.RegisterUseCaseImpl
import nextstack.org.domain.usecases.resetpassword.ResetPasswordUseCase
import nextstack.org.domain.usecases.resetpassword.ResetPasswordUseCaseImpl
import nextstack.org.domain.usecases.savepremiumstatus.SavePremiumStatusUseCase
import nextstack.org.domain.usecases.savepremiumstatus.SavePremiumStatusUseCaseImpl
import nextstack.org.domain.usecases.saverewardedadcounter.SaveRewardedAdCounterUseCase
import nextstack.org.domain.usecases.saverewardedadcounter.SaveRewardedAdCounterUseCaseImpl
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCaseImpl
import nextstack.org.domain.usecases.searchstations.SearchStationsUseCase
import nextstack.org.domain.usecases.searchstations.SearchStationsUseCaseImpl
import nextstack.org.domain.usecases.setmapstyle.SetMapStyleUseCase
import nextstack.org.domain.usecases.setmapstyle.SetMapStyleUseCaseImpl
import nextstack.org.domain.usecases.suggeststation.SuggestStationUseCase
import nextstack.org.domain.usecases.suggeststation.SuggestStationUseCaseImpl
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.domain.usecases.user.GetUserUseCaseImpl
import nextstack.org.domain.usecases.validation.confirmpassword.ConfirmPasswordValidationUseCase
import nextstack.org.domain.usecases.validation.confirmpassword.ConfirmPasswordValidationUseCaseImpl
import nextstack.org.domain.usecases.validation.email.EmailValidationUseCase
import nextstack.org.domain.usecases.validation.email.EmailValidationUseCaseImpl
import nextstack.org.domain.usecases.validation.name.NameValidationUseCase
import nextstack.org.domain.usecases.validation.name.NameValidationUseCaseImpl
import nextstack.org.domain.usecases.validation.password.PasswordValidationUseCase
import nextstack.org.domain.usecases.validation.password.PasswordValidationUseCaseImpl
import nextstack.org.domain.usecases.validation.register.RegisterValidationUseCase
import nextstack.org.domain.usecases.validation.register.RegisterValidationUseCaseImpl
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import nextstack.org.domain.usecases.wave.GetWaveUseCaseImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module

/**
 * Every domain use case bound to its implementation over the repositories of dataModules.
 */
val useCaseModule = module {
    // factory makes Koin build a new AddFavoriteUseCaseImpl on every lookup, so nothing carries
    // over from one injection to the next. The plain get() is resolved by the constructor
    // parameter's type alone.
    factory<AddFavoriteUseCase> { AddFavoriteUseCaseImpl(get()) }
    // The recent-stations repository is requested with recentStationsRepositoryQualifier, because
    // a plain get() looks only for an unqualified binding of the type.
    factory<AddRecentStationUseCase> { AddRecentStationUseCaseImpl(get(recentStationsRepositoryQualifier)) }
    // Every auth use case in this module takes the repository under authRepositoryQualifier, so
    // they all share the binding that name resolves to.
    factory<ChangePasswordUseCase> { ChangePasswordUseCaseImpl(get(authRepositoryQualifier)) }
    factory<ClearHistoryUseCase> { ClearHistoryUseCaseImpl(get()) }
    factory<DeleteAccountUseCase> { DeleteAccountUseCaseImpl(get(authRepositoryQualifier)) }
    factory<DeleteFavoriteUseCase> { DeleteFavoriteUseCaseImpl(get()) }
    factory<EditNameUseCase> { EditNameUseCaseImpl(get(authRepositoryQualifier)) }
    factory<GetFavoritesUseCase> { GetFavoritesUseCaseImpl(get()) }
    factory<GetGoogleAccessTokenUseCase> { GetGoogleAccessTokenUseCaseImpl(get(authRepositoryQualifier)) }
    factory<GetHistoryUseCase> { GetHistoryUseCaseImpl(get()) }
    factory<GetIsLoggedInUseCase> { GetIsLoggedInUseCaseImpl(get(authRepositoryQualifier)) }
    // Settings-backed use cases ask for settingsRepositoryQualifier because
    // SettingsRepositoryModule registers SettingsRepositoryImpl as a single under that name. All
    // of them therefore reach the same repository object.
    factory<GetMapStyleUseCase> { GetMapStyleUseCaseImpl(get(settingsRepositoryQualifier)) }
    factory<GetNearestUseCase> { GetNearestUseCaseImpl(get()) }
    // This reaches the same settings repository object that SavePremiumStatusUseCaseImpl writes
    // the status into.
    factory<GetPremiumStatusUseCase> { GetPremiumStatusUseCaseImpl(get(settingsRepositoryQualifier)) }
    factory<GetRecentStationsUseCase> { GetRecentStationsUseCaseImpl(get(recentStationsRepositoryQualifier)) }
    factory<GetRewardedAdCounterUseCase> { GetRewardedAdCounterUseCaseImpl(get(settingsRepositoryQualifier)) }
    // GetSettingsUseCaseImpl and SaveSettingsUseCaseImpl resolve the same settings repository, so
    // each reads the raw values the other stores.
    factory<GetSettingsUseCase> { GetSettingsUseCaseImpl(get(settingsRepositoryQualifier)) }
    // A fresh use case per injection does not mean fresh state. Any single it resolves, including
    // DataChunkManager registered below, is the same object every time.
    factory<GetStationUseCase> { GetStationUseCaseImpl(get(), get()) }
    factory<GetStationByIdUseCase> { GetStationByIdUseCaseImpl(get()) }
    // Each of the three by-type arguments is matched by its constructor parameter's type, so their
    // order follows the constructor.
    factory<GetCurrentStationDetailsUseCase> { GetCurrentStationDetailsUseCaseImpl(get(), get(), get()) }
    factory<GetStationsUseCase> { GetStationsUseCaseImpl(get()) }
    factory<GetWeatherUseCase> { GetWeatherUseCaseImpl(get()) }
    factory<LoginUseCase> { LoginUseCaseImpl(get(authRepositoryQualifier)) }
    factory<LoginFacebookUseCase> { LoginFacebookUseCaseImpl(get(authRepositoryQualifier)) }
    factory<LoginGoogleUseCase> { LoginGoogleUseCaseImpl(get(authRepositoryQualifier)) }
    factory<LogoutUseCase> { LogoutUseCaseImpl(get(authRepositoryQualifier)) }
    factory<GetOverviewUseCase> { GetOverviewUseCaseImpl(get()) }
    factory<RegisterUseCase> { RegisterUseCaseImpl(get(authRepositoryQualifier)) }
    // ResetPasswordUseCaseImpl receives the auth repository and forwards reset requests to it
    // unchanged.
    factory<ResetPasswordUseCase> { ResetPasswordUseCaseImpl(get(authRepositoryQualifier)) }
    // The premium status is written through the qualified settings single, the same object
    // GetPremiumStatusUseCaseImpl reads from.
    factory<SavePremiumStatusUseCase> { SavePremiumStatusUseCaseImpl(get(settingsRepositoryQualifier)) }
    // The rewarded-ad count lives in the settings repository but outside Settings, so it has its
    // own get and save use cases.
    factory<SaveRewardedAdCounterUseCase> { SaveRewardedAdCounterUseCaseImpl(get(settingsRepositoryQualifier)) }
    factory<SaveSettingsUseCase> { SaveSettingsUseCaseImpl(get(settingsRepositoryQualifier)) }
    factory<SearchStationsUseCase> { SearchStationsUseCaseImpl(get()) }
    // Map style also lives in the settings repository outside Settings, and it has its own get and
    // set use cases.
    factory<SetMapStyleUseCase> { SetMapStyleUseCaseImpl(get(settingsRepositoryQualifier)) }
    factory<SuggestStationUseCase> { SuggestStationUseCaseImpl(get()) }
    factory<GetUserUseCase> { GetUserUseCaseImpl(get(authRepositoryQualifier)) }
    factory<GetWaveUseCase> { GetWaveUseCaseImpl(get()) }
    // The field validators need nothing from the container and are built with no arguments.
    factory<EmailValidationUseCase> { EmailValidationUseCaseImpl() }
    factory<NameValidationUseCase> { NameValidationUseCaseImpl() }
    factory<PasswordValidationUseCase> { PasswordValidationUseCaseImpl() }
    factory<ConfirmPasswordValidationUseCase> { ConfirmPasswordValidationUseCaseImpl() }
    // Its four arguments are resolved by constructor parameter type on every injection. For types
    // registered as factories, such as the validators above, that means new objects each time.
    factory<RegisterValidationUseCase> { RegisterValidationUseCaseImpl(get(), get(), get(), get()) }
}

/**
 * The chunk manager keeps the fetched tide chunks for every screen, so there is one of it; the
 * review triggers share one store of their state.
 */
val reviewAndChunkModule = module {
    // A single is created on the first lookup and kept until the Koin container stops, so every
    // later lookup gets the same object.
    single { DataChunkManager() }
    // binds registers this one definition under each listed interface as well, so a request for
    // any of them returns the same ReviewPreferencesImpl. androidContext() supplies the Context
    // given at Koin start. ReviewPreferencesImpl uses it only to open its preferences file and
    // does not keep it.
    single { ReviewPreferencesImpl(androidContext()) } binds arrayOf(
        InAppReviewPreferences::class,
        OfflineDownloadReviewPreferences::class,
        FavoritesReviewPreferences::class,
        UnlimitedStationAccessReviewPreferences::class,
        WidgetReviewPreferences::class,
    )
    // As a single, FavoritesReviewTriggerManager is shared by everything that asks for it, and its
    // by-type argument is resolved once, when the single is first created.
    single { FavoritesReviewTriggerManager(get()) }
    // The offline-download and unlimited-access managers follow the same pattern: a single
    // instance whose argument is resolved by type on first creation.
    single { OfflineDownloadReviewTriggerManager(get()) }
    single { UnlimitedStationAccessReviewTriggerManager(get()) }
    // The widget trigger manager is also a single with one by-type argument, resolved once on
    // first lookup.
    single { WidgetReviewTriggerManager(get()) }
}

/**
 * The domain layer's modules, for appModules to include beside the view models.
 */
val useCaseModules: List<Module> = listOf(useCaseModule, reviewAndChunkModule)
