/*
 * Login request body, serialized by Moshi under the keys "email" and "password".
 */
package nextstack.org.data.models.request.auth

import com.squareup.moshi.Json

data class LoginRequest(
    @Json(name = "email")
    val email: String,
    @Json(name = "password")
    val password: String
)
