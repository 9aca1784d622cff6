/*
 * Wraps the hourly list and the current entry, which share one hour shape; either is null when
 * absent.
 */
package nextstack.org.data.models.response.overview

import com.squareup.moshi.Json

data class OverviewResponse(
    @Json(name = "hours")
    val hours: List<OverviewHourResponse>? = null,

    @Json(name = "current")
    val current: OverviewHourResponse? = null
)
