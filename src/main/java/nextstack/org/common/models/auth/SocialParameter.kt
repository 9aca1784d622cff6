/*
 * Wraps a single immutable access token string as a parameter object.
 */
package nextstack.org.common.models.auth

data class SocialParameter (
    val access_token: String
)
