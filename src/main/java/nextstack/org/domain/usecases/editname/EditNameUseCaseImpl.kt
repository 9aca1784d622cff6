/*
 * Changes the name by forwarding it to the auth repository and returning its Flow directly, with
 * no trimming or length checks here.
 */
package nextstack.org.domain.usecases.editname

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.domain.repositories.AuthRepository

class EditNameUseCaseImpl(private val authRepository: AuthRepository): EditNameUseCase {
    override suspend fun invoke(name: String): Flow<Success> {
        return authRepository.editName(name)
    }
}
