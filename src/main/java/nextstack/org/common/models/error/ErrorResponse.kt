package nextstack.org.common.models.error

/**
 * Thrown as an Exception; the private errorMessage is not passed to Exception's message.
 */
data class ErrorResponse(val errors: List<Errors>, private val errorMessage: String = "") : Exception() {
    // Named argument routes the call to the primary constructor with its default message
    constructor(globalErrorTypes: List<Errors>) : this(errors = globalErrorTypes)
}
