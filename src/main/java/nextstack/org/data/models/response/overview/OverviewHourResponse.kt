/*
 * Holds one hour of overview conditions, read by Moshi from JSON keys that match the property
 * names. Each measurement is an OverviewSourceValue that carries readings from two sources, and
 * time stays a raw string that nothing here parses. Every property defaults to null, so a key
 * missing from the payload leaves that property null.
 */
package nextstack.org.data.models.response.overview

import com.squareup.moshi.Json

data class OverviewHourResponse(
    @Json(name = "time")
    val time: String? = null,

    @Json(name = "windSpeed")
    val windSpeed: OverviewSourceValue? = null,

    @Json(name = "gust")
    val gust: OverviewSourceValue? = null,

    @Json(name = "airTemperature")
    val airTemperature: OverviewSourceValue? = null,

    @Json(name = "waterTemperature")
    val waterTemperature: OverviewSourceValue? = null,

    @Json(name = "windDirection")
    val windDirection: OverviewSourceValue? = null,

    @Json(name = "pressure")
    val pressure: OverviewSourceValue? = null,

    @Json(name = "humidity")
    val humidity: OverviewSourceValue? = null,

    @Json(name = "precipitation")
    val precipitation: OverviewSourceValue? = null,

    @Json(name = "visibility")
    val visibility: OverviewSourceValue? = null,

    @Json(name = "uvIndex")
    val uvIndex: OverviewSourceValue? = null
)
