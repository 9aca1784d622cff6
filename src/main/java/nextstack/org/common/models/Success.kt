package nextstack.org.common.models

/**
 * Outcome of a call whose answer is only a success flag; a missing flag maps to false.
 */
data class Success(val success: Boolean)
