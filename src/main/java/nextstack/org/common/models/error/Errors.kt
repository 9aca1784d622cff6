/*
 * Closed set of failure kinds: free text, an empty or invalid input field, a missing resource, and
 * no network connection.
 */
package nextstack.org.common.models.error

sealed class Errors {
    class Default(val message: String) : Errors()
    class FieldEmpty(val fields: Fields) : Errors()
    class FieldValidation(val fields: Fields) : Errors()
    class NotFound(val notFoundType: NotFoundType) : Errors()
    object NetworkConnection : Errors()
}
