/*
 * Renders the detail screen content with a fixed sample state inside the app theme, so the screen
 * can be viewed in the Compose preview without live data. Tide extremes, hourly tide predictions
 * and an astronomy point are built as local values, then merged into DetailState.initial through
 * copy, which leaves every other field at its initial value. The event handler is a no-op, so
 * interactions in the preview never change the shown state.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.astronomy.MoonFraction
import nextstack.org.common.models.astronomy.MoonPhaseType
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.models.weather.DaytimeForecast
import nextstack.org.common.models.weather.OvernightForecast
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme

/**
 * showBackground draws a background behind the preview; being private keeps this function visible
 * only inside this file.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    // Four extremes alternate LOW and HIGH with heights rising from 0.1 to 0.6, spread over about
    // three hours starting at 01:57.
    val extremePoints: List<ExtremePoint> = listOf(
        ExtremePoint("2024-01-19T01:57:00.000Z", ExtremeType.LOW, 0.1),
        ExtremePoint("2024-01-19T02:03:00.000Z", ExtremeType.HIGH, 0.3),
        ExtremePoint("2024-01-19T03:00:00.000Z", ExtremeType.LOW, 0.4),
        ExtremePoint("2024-01-19T04:50:00.000Z", ExtremeType.HIGH, 0.6)
    )
    // Fourteen points one hour apart, from 04:50 to 17:50; the first matches the last extreme at
    // 04:50 with 0.6, and heights vary between 0.2 and 1.6.
    val predictionPoints: List<PredictionPoint> = listOf(
        PredictionPoint("2024-01-19T04:50:00.000Z", 0.6),
        PredictionPoint("2024-01-19T05:50:00.000Z", 0.7),
        PredictionPoint("2024-01-19T06:50:00.000Z", 0.2),
        PredictionPoint("2024-01-19T07:50:00.000Z", 0.6),
        PredictionPoint("2024-01-19T08:50:00.000Z", 0.3),
        PredictionPoint("2024-01-19T09:50:00.000Z", 0.6),
        PredictionPoint("2024-01-19T10:50:00.000Z", 0.4),
        PredictionPoint("2024-01-19T11:50:00.000Z", 0.6),
        PredictionPoint("2024-01-19T12:50:00.000Z", 0.5),
        PredictionPoint("2024-01-19T13:50:00.000Z", 0.6),
        PredictionPoint("2024-01-19T14:50:00.000Z", 0.8),
        PredictionPoint("2024-01-19T15:50:00.000Z", 1.2),
        PredictionPoint("2024-01-19T16:50:00.000Z", 1.6),
        PredictionPoint("2024-01-19T17:50:00.000Z", 1.6),
    )
    // All eleven timestamp arguments share one value, and the moon fraction is passed fifth among
    // the positional arguments, so their order must follow the constructor's parameter order.
    val astronomyPoint = AstronomyPoint(
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00",
        MoonFraction("🌓", MoonPhaseType.NEW_MOON, 21.3f),
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00",
        "2022-07-26T00:21:30+00:00"
    )
    val currentWeatherPoint = WeatherPoint(
        temperature = 3,
        minTemperature = 21.3f,
        maxTemperature = 21.3f,
        sunrise = "",
        sunset = "",
        daytime = DaytimeForecast(
            description = "Mostly Cloudy",
            windDirection = "",
            windSpeed = "",
            rain = 0.7f,
            temperatureDaytimeMin = 21.3f,
            temperatureDaytimeMax = 21.3f
        ),
        overnight = OvernightForecast(
            description = "Mostly Cloudy",
            windDirection = "",
            windSpeed = "",
            rain = 0.7f,
            temperatureOvernightMin = 21.3f,
            temperatureOvernightMax = 21.3f
        ),
    )
    TidesWeatherTheme {
        // copy overrides only the named fields; dateOptions holds two entries while days holds ten
        // consecutive daily entries that cross a month boundary.
        val previewState = DetailState.initial.copy(
            siteName = "Hakuna Matata",
            astronomyPoint = astronomyPoint,
            tideExtremes = extremePoints,
            dateOptions = listOf(
                "2022-07-26T00:21:30+00:00",
                "2022-07-27T00:21:30+00:00"
            ),
            days = listOf(
                "2022-07-26T00:21:30+00:00",
                "2022-07-27T00:21:30+00:00",
                "2022-07-28T00:21:30+00:00",
                "2022-07-29T00:21:30+00:00",
                "2022-07-30T00:21:30+00:00",
                "2022-07-31T00:21:30+00:00",
                "2022-08-01T00:21:30+00:00",
                "2022-08-02T00:21:30+00:00",
                "2022-08-03T00:21:30+00:00",
                "2022-08-04T00:21:30+00:00"
            ),
            todayHourlyPredictions = predictionPoints,
        )
        // remember returns the same no-op lambda on every recomposition, so the content always
        // receives an identical onEvent instance.
        DetailScreenContent(
            state = previewState,
            onEvent = remember<(DetailEvent) -> Unit> { {} },
        )
    }
}
