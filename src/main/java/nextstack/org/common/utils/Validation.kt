/*
 * Format checks on user input: an e-mail's shape by whole-string regex and a password by minimum
 * length.
 */
package nextstack.org.common.utils

private val EMAIL_REGEX = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
private const val PASSWORD_MIN_LENGTH = 6

fun String.isValidEmail(): Boolean = EMAIL_REGEX.matches(this)

/**
 * At least six characters.
 */
fun String.isValidPassword(): Boolean = length >= PASSWORD_MIN_LENGTH
