/*
 * Copies the five user fields of an answer into User unchanged, nulls included.
 */
package nextstack.org.data.mappers

import nextstack.org.common.models.auth.User
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.user.UserResponse

/**
 * The login and register mappers each hold their own instance of this mapper.
 */
class UserResponseToUserMapper : BaseMapper<UserResponse, User> {
    override fun invoke(response: UserResponse): User = User(
        id = response.id,
        email = response.email,
        name = response.name,
        providerId = response.providerId,
        isSocialAccount = response.isSocialAccount
    )
}
