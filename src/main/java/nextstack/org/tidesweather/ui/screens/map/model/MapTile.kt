/*
 * Pairs each map overlay option with a fixed layer-name string, including a NoLayer option.
 */
package nextstack.org.tidesweather.ui.screens.map.model

enum class MapTile(val layerName: String) {
    Precipitation("precipitation_new"),
    CloudCover("clouds_new"),
    Pressure("pressure_new"),
    WindSpeed("wind_new"),
    Temperature("temp_new"),
    NoLayer(""),
}
