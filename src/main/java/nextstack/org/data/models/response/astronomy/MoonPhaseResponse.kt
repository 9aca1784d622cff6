/*
 * Pairs the current and closest moon phase readings, either of which may be null.
 */
package nextstack.org.data.models.response.astronomy

import com.squareup.moshi.Json

data class MoonPhaseResponse(
    @Json(name = "current")
    val current: CurrentResponse?,
    @Json(name = "closest")
    val closest: ClosestResponse?
)
