/*
 * Holds an optional list found under the JSON key "hours"; Data is unbounded.
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

data class HoursResponse<Data>(

    @Json(name = "hours")
    val hours: List<Data>?,
)
