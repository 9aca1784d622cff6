/*
 * Tags each OptionItem, through its type field, with the setting or action that row stands for.
 */
package nextstack.org.tidesweather.ui.screens.more.model

enum class MoreUiDataTypes {
    NEAREST_TIDES,
    SPEED,
    WATER_LEVEL,
    TEMPERATURE,
    DATUM,
    TIME_ZONE,
    TIME_FORMAT,
    APP_LANGUAGE,
    WITH_SOLUNAR,
    WITH_WAVE,
    ABOUT_US,
    PRIVACY_POLICY,
    TERMS_OF_USE,
    RATE_US,
    FEEDBACK,
}
