/*
 * Carries request metadata returned beside the hourly list: cost and quota counters, the queried
 * coordinates and start/end strings, and the requested params and source lists; every field is
 * nullable with a null default.
 */
package nextstack.org.data.models.response.wave

import com.squareup.moshi.Json

data class WaveResponseMeta(
    @Json(name = "cost") val cost: Int? = null,
    @Json(name = "dailyQuota") val dailyQuota: Int? = null,
    @Json(name = "end") val end: String? = null,
    @Json(name = "lat") val lat: Double? = null,
    @Json(name = "lng") val lng: Double? = null,
    @Json(name = "params") val params: List<String>? = null,
    @Json(name = "requestCount") val requestCount: Int? = null,
    @Json(name = "source") val source: List<String>? = null,
    @Json(name = "start") val start: String? = null
)
