/*
 * Carries the email, possibly null, that a password reset targets.
 */
package nextstack.org.data.models.request.auth

import com.squareup.moshi.Json

data class ResetPasswordRequest(
    @Json(name = "email")

    val email: String?,

    )
