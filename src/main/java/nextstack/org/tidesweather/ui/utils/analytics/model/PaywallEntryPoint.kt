/*
 * Collects compile-time string constants for paywall entry points, of the kind passed as
 * entry_point to the paywall events that take one.
 */
package nextstack.org.tidesweather.ui.utils.analytics.model

object PaywallEntryPoint {
    const val RESTRICTED_DAY_DATE = "restricted_daily_tab_date"
    const val RESTRICTED_MONTH_DATE = "restricted_month_tab_date"
    const val DARK_THEME = "dark_theme"
    const val WEATHER_LAYERS = "weather_layers"
    const val OFFLINE_MODE = "offline_mode"
    const val ACCOUNT_GET_PRO = "account_get_pro"
    const val PREMIUM_BANNER = "premium_banner"
}
