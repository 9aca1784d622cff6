/*
 * Carries one parameter's readings keyed by source, noaa and sg.
 */
package nextstack.org.data.models.response.wave

import com.squareup.moshi.Json

data class WaveSourceValue(
    @Json(name = "noaa") val noaa: Double? = null,
    @Json(name = "sg") val sg: Double? = null
) {
    /**
     * Picks noaa when present, else sg; null only when both are null, e.g. noaa=null, sg=1.2 gives
     * 1.2.
     */
    val preferredValue: Double?
        get() = noaa ?: sg
}
