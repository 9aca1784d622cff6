/*
 * Reads and strips per-field input errors in an error collection; any other error kind is ignored
 * by the lookup and kept by the removal.
 */
@file:JvmName("ErrorsKt")

package nextstack.org.common.models.error

fun Collection<Errors>.getMessageByField(
    field: Fields,
    emptyMessage: String = "",
    incorrectMessage: String = ""
): String? {
    val emptyError = this.firstOrNull { it is Errors.FieldEmpty && it.fields == field }
    val validationError = this.firstOrNull { it is Errors.FieldValidation && it.fields == field }

    // An empty-field error outranks a validation error, so with both present for EMAIL,
    // emptyMessage is returned.
    emptyError?.let { return emptyMessage }
    validationError?.let { return incorrectMessage }
    return null
}

fun Collection<Errors>.removeByField(field: Fields): List<Errors> {
    // Works on a copy, so the receiver collection is left unchanged.
    val errors = this.toMutableList()
    errors.removeAll {
        when (it) {
            is Errors.FieldEmpty -> it.fields == field
            is Errors.FieldValidation -> it.fields == field
            else -> false
        }
    }
    return errors
}
