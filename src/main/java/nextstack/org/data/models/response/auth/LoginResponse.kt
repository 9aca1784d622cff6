package nextstack.org.data.models.response.auth

import com.squareup.moshi.Json
import nextstack.org.data.models.response.user.UserResponse

/**
 * The session token and the account it belongs to.
 */
data class LoginResponse(
    @Json(name = "token")
    val token: String?,
    @Json(name = "user")
    val user: UserResponse?
)
