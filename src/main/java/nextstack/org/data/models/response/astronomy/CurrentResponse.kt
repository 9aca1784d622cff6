/*
 * Holds MoonPhaseResponse's current phase, with the same nullable fields as ClosestResponse.
 */
package nextstack.org.data.models.response.astronomy

import com.squareup.moshi.Json

data class CurrentResponse(
    @Json(name = "text")
    val text: String?,
    @Json(name = "time")
    val time: String?,
    @Json(name = "value")
    val value: Double?
)
