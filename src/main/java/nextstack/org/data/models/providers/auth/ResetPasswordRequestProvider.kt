/*
 * Wraps an email string into a ResetPasswordRequest, invoked like a one-argument function.
 */
package nextstack.org.data.models.providers.auth

import nextstack.org.data.models.request.auth.ResetPasswordRequest

class ResetPasswordRequestProvider: Function1<String, ResetPasswordRequest> {
    override fun invoke(email: String) =
        ResetPasswordRequest(email = email)
}
