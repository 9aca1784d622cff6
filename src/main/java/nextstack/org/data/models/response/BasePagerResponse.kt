/*
 * Models a paged JSON response with total, a list under "data", limit and page.
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

/**
 * All four properties are nullable but have no defaults, so each must be passed when constructing.
 */
data class BasePagerResponse<Data: Any>(

    @Json(name = "total")
    val total: Int?,

    @Json(name = "data")
    val data: List<Data>?,

    @Json(name = "limit")
    val limit: Int?,

    @Json(name = "page")
    val page: Int?

)
