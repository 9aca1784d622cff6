/*
 * Forwards the Google token exchange straight to the auth repository, passing both strings by name
 * so the auth code and ID token cannot be swapped.
 */
package nextstack.org.domain.usecases.getgoogleaccesstoken

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.GoogleAccountModel
import nextstack.org.domain.repositories.AuthRepository

class GetGoogleAccessTokenUseCaseImpl(private val authRepository: AuthRepository) :
    GetGoogleAccessTokenUseCase {
    override suspend fun invoke(authCode: String, idToken: String): Flow<GoogleAccountModel> {
        return authRepository.getGoogleAccessToken(authCode = authCode, idToken = idToken)
    }
}
