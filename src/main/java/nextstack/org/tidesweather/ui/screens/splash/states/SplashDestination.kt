package nextstack.org.tidesweather.ui.screens.splash.states

/**
 * Navigation destination determined during splash screen startup.
 */
sealed class SplashDestination {
    /** Onboarding has not been completed. */
    data object Onboarding : SplashDestination()

    /** Onboarding done; navigate to a specific station's detail screen. */
    data class Detail(val stationId: String, val selectedTab: String? = null) : SplashDestination()

    /** Onboarding done but no station to open. */
    data object Explore : SplashDestination()
}
