/*
 * Holds the fields of an OAuth token request under snake_case property names.
 */
package nextstack.org.common.models.auth

data class GoogleTokenParameter(
    var grant_type: String,
    var client_id: String,
    var client_secret: String,
    var redirect_uri: String,
    var code: String,
    var id_token: String
) {
    /**
     * Fixes grant_type to authorization_code and fills the client and redirect fields with
     * constants, so callers supply only code and id_token.
     */
    constructor(
        code: String,
        id_token: String
    ) : this(
        "authorization_code",
        "YOUR_GOOGLE_CLIENT_ID",
        "YOUR_GOOGLE_CLIENT_SECRET",
        "",
        code,
        id_token
    )
}
