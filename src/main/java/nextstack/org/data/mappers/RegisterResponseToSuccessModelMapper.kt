package nextstack.org.data.mappers

import nextstack.org.common.models.auth.User
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.auth.RegisterResponse

/**
 * Registration logs the new account in, so its answer maps to the User like a login's.
 */
class RegisterResponseToSuccessModelMapper : BaseMapper<RegisterResponse, User> {
    private val userMapper = UserResponseToUserMapper()

    override fun invoke(response: RegisterResponse): User =
        response.user?.let(userMapper) ?: User(null, null, null, null, null)
}
