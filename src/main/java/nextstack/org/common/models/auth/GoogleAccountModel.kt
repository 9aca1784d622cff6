/*
 * Mutable data holder pairing token-response fields with the account's email and split name.
 */
package nextstack.org.common.models.auth

data class GoogleAccountModel (
    var access_token: String,
    var token_type: String,
    var expires_in: Long,
    var id_token: String,
    var email: String,
    var firstName: String,
    var lastName: String
)
