package nextstack.org.data.models.response.auth

/**
 * Google's token answer with the account's e-mail and names; snake_case keys as sent.
 */
data class GoogleResult(
    val access_token: String?,
    val token_type: String?,
    val expires_in: Long?,
    val id_token: String?,
    val email: String?,
    val firstName: String?,
    val lastName: String?
)
