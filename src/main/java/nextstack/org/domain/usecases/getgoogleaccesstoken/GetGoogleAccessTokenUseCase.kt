/*
 * Contract for exchanging a Google auth code and ID token for account data as a flow.
 */
package nextstack.org.domain.usecases.getgoogleaccesstoken

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.GoogleAccountModel

interface GetGoogleAccessTokenUseCase {
    operator suspend fun invoke(authCode: String, idToken: String): Flow<GoogleAccountModel>
}
