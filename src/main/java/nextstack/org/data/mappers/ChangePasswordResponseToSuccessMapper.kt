/*
 * Maps a change-password answer to Success; a false or absent flag means failure.
 */
package nextstack.org.data.mappers

import nextstack.org.common.models.Success
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.auth.ChangePasswordResponse

class ChangePasswordResponseToSuccessMapper : BaseMapper<ChangePasswordResponse, Success> {
    override fun invoke(response: ChangePasswordResponse): Success = Success(response.success == true)
}
