/*
 * Error carrying a message, where a null message becomes empty.
 */
package nextstack.org.tidesweather.ui.model

sealed class ErrorStates(val message: String) {

    class ErrorWithMessage(errorMessage: String?): ErrorStates(errorMessage.orEmpty())
}
