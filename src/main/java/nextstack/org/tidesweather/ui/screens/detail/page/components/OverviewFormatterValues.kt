/*
 * Holds the conversion factors and decimal-place counts for formatting metric values; Fahrenheit
 * is Celsius times 1.8 plus 32, so 20 °C gives 68 °F.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

/** Centralized numeric constants for the metric value formatter. */
internal object OverviewFormatterValues {
    const val celsiusToFahrenheitMultiplier: Double = 1.8
    const val fahrenheitOffset: Double = 32.0
    /**
     * These speed factors start from metres per second: 10 m/s is about 22.37 mph, 36 km/h or
     * 19.44 knots.
     */
    const val milesPerHourMultiplier: Double = 2.2369363
    const val kilometersPerHourMultiplier: Double = 3.6
    const val beaufortMpsFactor: Double = 0.836
    const val knotsMultiplier: Double = 1.9438445
    const val kmToMilesMultiplier: Double = 0.621371
    const val kmToNauticalMilesMultiplier: Double = 0.539957
    const val windSpeedDecimalPlaces: Int = 1
    const val windDirectionDecimalPlaces: Int = 2
}
