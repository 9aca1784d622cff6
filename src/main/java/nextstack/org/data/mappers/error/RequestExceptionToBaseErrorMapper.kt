/*
 * Turns any Throwable into an ErrorResponse that holds one Errors.Default message. HTTP errors
 * take their message from the JSON error body, and other throwables use their own message.
 */
package nextstack.org.data.mappers.error

import com.google.gson.Gson
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.common.models.error.ErrorResponseModel
import nextstack.org.common.models.error.Errors
import nextstack.org.data.mappers.base.BaseMapper
import retrofit2.HttpException

class RequestExceptionToBaseErrorMapper: BaseMapper<Throwable, ErrorResponse> {
    override fun invoke(
        error: Throwable
    ): ErrorResponse =
        if (error is HttpException) {
            var errorResponse = ""
            try {
                // A null response leaves the message empty.
                val response = error.response()
                response?.let {
                    val resultError = response.errorBody()?.string()
                    // Gson returns null for a missing or empty body
                    val errorModel: ErrorResponseModel? = Gson().fromJson(
                        resultError,
                        ErrorResponseModel::class.java
                    )
                    // errorMessage is preferred over message; if both are absent, the message
                    // stays empty.
                    errorResponse = errorModel?.errorMessage ?: errorModel?.message ?: ""
                }
            } catch (e: Exception) {
                // Reading or parsing the body failed, so the HTTP status message from the
                // exception is used instead.
                error.message()?.let { errorResponse = it }
            }
            ErrorResponse(mutableListOf(
                Errors.Default(errorResponse)
            ))
        } else {
            ErrorResponse(
                mutableListOf(
                    Errors.Default(error.message ?: "")
                )
            )
        }
}
