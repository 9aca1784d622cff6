/*
 * Holds two source readings for one measurement.
 */
package nextstack.org.data.models.response.overview

import com.squareup.moshi.Json

data class OverviewSourceValue(
    @Json(name = "noaa")
    val noaa: Double? = null,

    @Json(name = "sg")
    val sg: Double? = null
) {
    /**
     * Falls back to sg only when noaa is null, e.g. noaa=null and sg=3.2 gives 3.2.
     */
    fun getPreferredValue(): Double? = noaa ?: sg
}
