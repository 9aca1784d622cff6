package nextstack.org.data.models.providers.auth

import nextstack.org.data.models.request.auth.LoginRequest

class LoginRequestProvider: Function2<String, String, LoginRequest> {
    /**
     * The order is email, password; both pass through unchanged.
     */
    override fun invoke(email: String, password: String) =
        LoginRequest(email = email, password = password)
}
