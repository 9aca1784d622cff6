/*
 * Immutable user record; every field, including the social-account flag, is nullable.
 */
package nextstack.org.common.models.auth

data class User (
    val id: String?,
    val email: String?,
    val name: String?,
    val providerId: String?,
    val isSocialAccount: Boolean?
)
