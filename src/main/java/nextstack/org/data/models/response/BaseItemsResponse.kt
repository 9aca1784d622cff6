/*
 * Wraps a JSON object whose "data" key holds a non-null list of items.
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

data class BaseItemsResponse<Items: Any>(

    @field:Json(name = "data")
    val data: List<Items>

)
