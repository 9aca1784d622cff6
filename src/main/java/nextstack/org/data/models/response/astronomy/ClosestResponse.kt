/*
 * Holds MoonPhaseResponse's closest phase as nullable text, time and Double value.
 */
package nextstack.org.data.models.response.astronomy

import com.squareup.moshi.Json

data class ClosestResponse(
    @Json(name = "text")
    val text: String?,
    @Json(name = "time")
    val time: String?,
    @Json(name = "value")
    val value: Double?
)
