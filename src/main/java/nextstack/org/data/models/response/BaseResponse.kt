/*
 * Wraps a typed "data" payload together with a success flag, a numeric code and an error message.
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

/**
 * Only data is non-null; success, code and errorMessage may each be null.
 */
data class BaseResponse<Data: Any>(

    @Json(name = "data")
    val data: Data,

    @Json(name = "success")
    val success: Boolean?,

    @Json(name = "code")
    val code: Int?,

    @Json(name = "errorMessage")
    val errorMessage: String?,

)
