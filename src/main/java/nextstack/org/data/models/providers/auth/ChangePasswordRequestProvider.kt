/*
 * Builds a ChangePasswordRequest from three strings in the order new password, confirmation, old
 * password. All are Strings, so swapped arguments still compile.
 */
package nextstack.org.data.models.providers.auth

import nextstack.org.data.models.request.auth.ChangePasswordRequest

class ChangePasswordRequestProvider: Function3<String, String, String, ChangePasswordRequest> {
    override fun invoke(password: String, confirmPassword: String, oldPassword: String) =
        ChangePasswordRequest(
            password = password,
            passwordConfirmation = confirmPassword,
            oldPassword = oldPassword
        )
}
