/*
 * Holds an optional list under "data"; Data has no Any bound, so element types may be nullable.
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

data class DataResponse<Data>(
    @Json(name = "data")
    val data: List<Data>?,
)
