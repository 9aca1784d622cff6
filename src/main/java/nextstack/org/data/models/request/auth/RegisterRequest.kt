/*
 * Holds the non-null email, name and password sent as JSON to register an account.
 */
package nextstack.org.data.models.request.auth

import com.squareup.moshi.Json

data class RegisterRequest(

    @field:Json(name = "email")
    val email: String,
    @field:Json(name = "name")
    val name: String,
    @field:Json(name = "password")
    val password: String
)
