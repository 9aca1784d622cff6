/*
 * Plain data holder for an error's name, optional messages, two integer codes and type.
 */
package nextstack.org.common.models.error

data class ErrorResponseModel(
    val name: String,
    val errorMessage: String?,
    val message: String?,
    val code: Int,
    val status: Int,
    val type: String
)
