/*
 * Fixed unit suffixes appended to formatted overview values; they are neither localised nor
 * converted.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

internal object OverviewUnits {
    const val kilometers = "km"
    const val miles = "mi"
    const val nauticalMiles = "nm"
    const val precipitation = "mm"
    const val pressure = "hPa"
    const val celsius = "°C"
}
