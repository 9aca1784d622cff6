/*
 * Turns weather condition codes into localized strings during composition.
 */
package nextstack.org.tidesweather.ui.utils.extension

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nextstack.org.tidesweather.R

/**
 * The condition text for a weather code such as "PartlyCloudy" or "partly cloudy"; a code with no
 * text of its own is shown as it comes.
 */
@Composable
fun localizedWeatherCondition(weather: String): String {
    // Case, spaces, underscores and digits are dropped before matching, so "Partly_Cloudy",
    // "partly cloudy" and "PARTLYCLOUDY" all become "partlycloudy".
    val res = when (weather.lowercase().filter { it.isLetter() }) {
        "clear", "clearsky" -> R.string.weather_clear_sky
        "sunny" -> R.string.weather_sunny
        "mostlyclear", "mainlyclear" -> R.string.weather_mainly_clear
        "partlycloudy" -> R.string.weather_partly_cloudy
        "mostlycloudy" -> R.string.weather_mostly_cloudy
        "cloudy", "overcast" -> R.string.weather_overcast
        "fog", "foggy" -> R.string.weather_fog
        "haze", "hazy" -> R.string.weather_haze
        "drizzle" -> R.string.weather_drizzle
        "freezingdrizzle" -> R.string.weather_freezing_drizzle
        "rain" -> R.string.weather_rain
        "freezingrain" -> R.string.weather_freezing_rain
        "rainshowers", "showers" -> R.string.weather_rain_showers
        "sleet" -> R.string.weather_sleet
        "snow" -> R.string.weather_snow
        "snowgrains" -> R.string.weather_snow_grains
        "snowshowers" -> R.string.weather_snow_showers
        "thunderstorm", "thunderstorms" -> R.string.weather_thunderstorm
        "thunderstormwithhail" -> R.string.weather_thunderstorm_with_hail
        "windy", "wind" -> R.string.weather_windy
        else -> null
    }
    // An unmatched code, such as "Tornado", comes back as it was passed in, with its original case
    // and spacing, not as the normalized key.
    return res?.let { stringResource(it) } ?: weather
}
