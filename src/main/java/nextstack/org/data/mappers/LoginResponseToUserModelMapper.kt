package nextstack.org.data.mappers

import nextstack.org.common.models.auth.User
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.auth.LoginResponse

class LoginResponseToUserModelMapper : BaseMapper<LoginResponse, User> {
    private val userMapper = UserResponseToUserMapper()

    /**
     * A response without a user gives a User with every field null.
     */
    override fun invoke(response: LoginResponse): User =
        response.user?.let(userMapper) ?: User(null, null, null, null, null)
}
