/*
 * Accepts any name with a non-whitespace character; an empty or spaces-only name fails.
 */
package nextstack.org.domain.usecases.validation.name

internal class NameValidationUseCaseImpl : NameValidationUseCase {
    override suspend fun invoke(name: String): Boolean {
        return name.isNotBlank()
    }
}
