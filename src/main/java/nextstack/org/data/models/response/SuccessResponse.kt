/*
 * Models a response that carries only a nullable "success" flag, which defaults to null.
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

data class SuccessResponse(

    @Json(name = "success")
    val success: Boolean? = null

)
