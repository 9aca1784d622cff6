/*
 * Wraps a single typed object found under the JSON key "data".
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

data class BaseSingleDataResponse<Data : Any>(

    @Json(name = "data")
    val data: Data

)
