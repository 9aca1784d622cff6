/*
 * Holds AstronomyResponse's moon fraction as nullable emoji and phase text, with a Float value.
 */
package nextstack.org.data.models.response.astronomy

import com.squareup.moshi.Json

data class MoonFractionResponse(
    @Json(name = "emoji")
    val emoji: String?,
    @Json(name = "phase")
    val phase: String?,
    @Json(name = "value")
    val value: Float?
)
