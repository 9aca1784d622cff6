/*
 * Deletes the account by returning the auth repository's Flow unchanged, with no mapping, error
 * handling or dispatcher switch of its own.
 */
package nextstack.org.domain.usecases.deleteaccount

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.domain.repositories.AuthRepository

class DeleteAccountUseCaseImpl(private val authRepository: AuthRepository) : DeleteAccountUseCase {
    override suspend fun invoke(): Flow<Success> {
        return authRepository.deleteAccount()
    }
}
