/*
 * Holds a new password, its confirmation and the old one, all nullable, for a password change.
 */
package nextstack.org.data.models.request.auth

import com.squareup.moshi.Json

data class ChangePasswordRequest(
    @Json(name = "password")
    val password: String?,
    @field:Json(name = "password_confirmation")
    val passwordConfirmation: String?,
    @field:Json(name = "old_password")
    val oldPassword: String?
)
