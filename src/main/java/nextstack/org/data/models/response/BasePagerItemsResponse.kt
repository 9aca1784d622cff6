/*
 * Models a paged JSON response with total, limit, page and a list under "data".
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so the class can also be built with no arguments.
 */
data class BasePagerItemsResponse<Data: Any>(

    @Json(name = "total")
    val total: Int? = null,

    @Json(name = "limit")
    val limit: Int? = null,

    @Json(name = "page")
    val page: Int? = null,

    @Json(name = "data")
    val data: List<Data>? = null,

    )
