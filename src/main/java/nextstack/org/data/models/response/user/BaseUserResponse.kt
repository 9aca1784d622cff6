package nextstack.org.data.models.response.user

import com.squareup.moshi.Json

/**
 * Model representing user resource.
 */
data class BaseUserResponse(
    @Json(name = "success")
    val success: Boolean?,
    @Json(name = "user")
    val user: UserResponse?
)
