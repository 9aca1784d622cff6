/*
 * Change-password answer; success is null when not set.
 */
package nextstack.org.data.models.response.auth

import com.squareup.moshi.Json

data class ChangePasswordResponse(
    @Json(name = "success")
    val success: Boolean? = null
)
