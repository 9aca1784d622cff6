/*
 * Holds one parsed astronomy record: twilight, rise and set times as strings, with nested moon
 * fraction and moon phase objects.
 */
package nextstack.org.data.models.response.astronomy

import com.squareup.moshi.Json

/**
 * All fields are nullable, so JSON nulls parse; the time strings are var and can be changed after
 * parsing, the moon objects cannot.
 */
data class AstronomyResponse(
    @Json(name = "astronomicalDawn")
    var astronomicalDawn: String?,
    @Json(name = "astronomicalDusk")
    var astronomicalDusk: String?,
    @Json(name = "civilDawn")
    var civilDawn: String?,
    @Json(name = "civilDusk")
    var civilDusk: String?,
    @Json(name = "moonFraction")
    val moonFraction: MoonFractionResponse?,
    @Json(name = "moonPhase")
    val moonPhase: MoonPhaseResponse?,
    @Json(name = "moonrise")
    var moonrise: String?,
    @Json(name = "moonset")
    var moonset: String?,
    @Json(name = "nauticalDawn")
    var nauticalDawn: String?,
    @Json(name = "nauticalDusk")
    var nauticalDusk: String?,
    @Json(name = "sunrise")
    var sunrise: String?,
    @Json(name = "sunset")
    var sunset: String?,
    @Json(name = "time")
    var time: String?,
)
