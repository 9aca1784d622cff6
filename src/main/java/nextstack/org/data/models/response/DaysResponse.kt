/*
 * Holds an optional list found under the JSON key "days"; Data is unbounded.
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

data class DaysResponse<Data>(
    @Json(name = "days")
    val days: List<Data>?,
)
