/*
 * Builds a RegisterRequest from email, name and password, taken in that order. Swapping these
 * same-typed arguments still compiles.
 */
package nextstack.org.data.models.providers.auth

import nextstack.org.data.models.request.auth.RegisterRequest

class RegisterRequestProvider: Function3<String, String, String, RegisterRequest> {
    override fun invoke(email: String, name: String, password: String): RegisterRequest {
        return RegisterRequest(
            email = email,
            name = name,
            password = password
        )
    }
}
