package nextstack.org.common.models

/**
 * The daily weather of a place, under the name the map's cluster items use.
 */
typealias Weather = nextstack.org.common.models.weather.WeatherPoint
