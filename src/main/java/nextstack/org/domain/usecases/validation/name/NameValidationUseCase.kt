/*
 * Declares a check that reports whether a name is acceptable.
 */
package nextstack.org.domain.usecases.validation.name

interface NameValidationUseCase {
    suspend operator fun invoke(name: String): Boolean
}
