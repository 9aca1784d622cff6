/*
 * Maps a generic success answer to Success; a null flag becomes false.
 */
package nextstack.org.data.mappers

import nextstack.org.common.models.Success
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.SuccessResponse

class SuccessResponseToSuccessMapper : BaseMapper<SuccessResponse, Success> {
    override fun invoke(response: SuccessResponse): Success = Success(response.success == true)
}
