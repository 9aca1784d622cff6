/*
 * One hour of weather readings as an immutable, serializable value: only time, timeMillis and
 * hourOfDay are required, every measurement may be null, and localDate defaults to null.
 */
package nextstack.org.common.models.weather

import java.io.Serializable

/**
 * Java serialization works because every property is a String, Long, Int or Double, or a nullable
 * one, and all of these are serializable.
 */
data class OverviewHour(
    val time: String,
    val timeMillis: Long,
    val hourOfDay: Int,
    val localDate: String? = null,
    val windSpeed: Double?,
    val gust: Double?,
    val airTemperature: Double?,
    val waterTemperature: Double?,
    val windDirection: Double?,
    val windDirectionCompass: String?,
    val pressure: Double?,
    val humidity: Double?,
    val precipitation: Double?,
    val visibility: Double?,
    val uvIndex: Int?
): Serializable
