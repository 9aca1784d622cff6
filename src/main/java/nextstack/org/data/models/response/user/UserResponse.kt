package nextstack.org.data.models.response.user

import com.squareup.moshi.Json

/**
 * Model representing user resource.
 */
data class UserResponse(
    @field:Json(name = "_id")
    val id: String?,
    @field:Json(name = "email")
    val email: String?,
    @field:Json(name = "name")
    val name: String?,
    @field:Json(name = "provider_id")
    val providerId: String?,
    @field:Json(name = "is_social_account")
    val isSocialAccount: Boolean?
)
