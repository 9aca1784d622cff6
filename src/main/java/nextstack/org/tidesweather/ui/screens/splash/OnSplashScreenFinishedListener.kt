package nextstack.org.tidesweather.ui.screens.splash

/**
 * Implemented by the host activity; called once the splash or onboarding hands over to the app.
 */
interface OnSplashScreenFinishedListener {
    fun onSplashFinished()
}
