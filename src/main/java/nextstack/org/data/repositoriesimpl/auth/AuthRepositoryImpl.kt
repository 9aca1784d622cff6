/*
 * Implements the authentication repository by wrapping each operation in
 * requestManager.makeRequest, which yields a Flow of the block's result. Request providers build
 * the payloads, AuthService or GoogleService makes the calls, and BaseMapper instances turn
 * responses into domain models. Email, Google and Facebook sign-in and registration save the
 * returned token and user id to KeyStoreManager, which isLoggedIn, getStoredUserId and
 * isAuthenticated read back. Logout and a successful deleteAccount reset that state to an empty
 * token and a null id.
 */
package nextstack.org.data.repositoriesimpl.auth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.flow
import nextstack.org.common.models.Success
import nextstack.org.common.models.auth.GoogleAccountModel
import nextstack.org.common.models.auth.GoogleTokenParameter
import nextstack.org.common.models.auth.SocialParameter
import nextstack.org.common.models.auth.User
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.common.models.error.Errors
import nextstack.org.common.models.error.NotFoundType
import nextstack.org.data.dataservice.api.AuthService
import nextstack.org.data.dataservice.api.GoogleService
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.providers.auth.ChangePasswordRequestProvider
import nextstack.org.data.models.providers.auth.EditNameRequestProvider
import nextstack.org.data.models.providers.auth.LoginRequestProvider
import nextstack.org.data.models.providers.auth.RegisterRequestProvider
import nextstack.org.data.models.providers.auth.ResetPasswordRequestProvider
import nextstack.org.data.models.request.auth.GoogleSignInRequest
import nextstack.org.data.models.response.auth.ChangePasswordResponse
import nextstack.org.data.models.response.auth.GoogleResult
import nextstack.org.data.models.response.auth.LoginResponse
import nextstack.org.data.models.response.auth.RegisterResponse
import nextstack.org.data.models.response.SuccessResponse
import nextstack.org.data.models.response.user.UserResponse
import nextstack.org.data.util.RequestManager
import nextstack.org.data.util.keystore.KeyStoreManager
import nextstack.org.domain.repositories.AuthRepository

/**
 * All collaborators come in through the constructor, and KeyStoreManager is the only place this
 * class writes state.
 */
class AuthRepositoryImpl(
    private val requestManager: RequestManager,
    private val authService: AuthService,
    private val googleService: GoogleService,
    private val keyStoreManager: KeyStoreManager,
    private val loginRequestProvider: LoginRequestProvider,
    private val registerRequestProvider: RegisterRequestProvider,
    private val changePasswordRequestProvider: ChangePasswordRequestProvider,
    private val resetPasswordRequestProvider: ResetPasswordRequestProvider,
    private val editNameRequestProvider: EditNameRequestProvider,
    private val loginToUserModelMapper: BaseMapper<LoginResponse, User>,
    private val googleAccessTokenToModelMapper: BaseMapper<GoogleResult, GoogleAccountModel>,
    private val registerToUserModelMapper: BaseMapper<RegisterResponse, User>,
    private val changePasswordToSuccessMapper: BaseMapper<ChangePasswordResponse, Success>,
    private val userResponseToUserMapper: BaseMapper<UserResponse, User>,
    private val successResponseToSuccessMapper: BaseMapper<SuccessResponse, Success>,
) : AuthRepository {

    /**
     * The response is mapped before anything is saved, so if the mapper throws, the stored
     * credentials stay as they were. A null token is stored as an empty string, which isLoggedIn
     * reads as logged out.
     */
    override suspend fun login(email: String, password: String): Flow<User> = requestManager.makeRequest {
        val request = loginRequestProvider.invoke(email, password)
        val response = authService.login(request).data
        val user = loginToUserModelMapper.invoke(response)
        keyStoreManager.saveToken(response.token ?: "")
        keyStoreManager.saveUserId(user.id)
        user
    }

    /**
     * Follows the same steps as login. confirmPassword is accepted but not passed to the request
     * provider.
     */
    override suspend fun register(email: String, name: String, password: String, confirmPassword: String): Flow<User> = requestManager.makeRequest {
        val request = registerRequestProvider.invoke(email = email, name = name, password = password)
        val response = authService.register(request).data
        val user = registerToUserModelMapper.invoke(response)
        keyStoreManager.saveToken(response.token ?: "")
        keyStoreManager.saveUserId(user.id)
        user
    }

    override suspend fun changePassword(password: String, confirmPassword: String, oldPassword: String): Flow<Success> = requestManager.makeRequest {
        val request = changePasswordRequestProvider.invoke(password, confirmPassword, oldPassword)
        // The mapper is passed as the run block, so it receives the whole ChangePasswordResponse.
        authService.changePassword(request).run(changePasswordToSuccessMapper)
    }

    override suspend fun getUser(): Flow<User> = requestManager.makeRequest {
        // The id is saved only when the user field is present and mapped, and the stored token is
        // left unchanged.
        val response = authService.user().user
            ?.run(userResponseToUserMapper)
            ?.also { user -> keyStoreManager.saveUserId(user.id) }

        // A missing user makes the flow fail with a USER NotFound error instead of emitting null.
        response ?: throw ErrorResponse(mutableListOf(Errors.NotFound(NotFoundType.USER)))
    }

    /**
     * The mapped Success is emitted downstream before onCompletion runs, so collectors see it
     * while the token is still stored.
     */
    override suspend fun logout(): Flow<Success> = requestManager.makeRequest {
        val response = authService.logout().run(successResponseToSuccessMapper)

        response
    }.onCompletion {
        // Local credentials are cleared whether or not the request succeeded
        keyStoreManager.saveToken("")
        keyStoreManager.saveUserId(null)
    }

    /**
     * Only exchanges the Google codes for an account model and does not touch stored credentials.
     */
    override suspend fun getGoogleAccessToken(authCode: String, idToken: String): Flow<GoogleAccountModel> = requestManager.makeRequest {
        val parameters = GoogleTokenParameter(authCode, idToken)
        val response = googleService.getAccessToken(parameters)

        response.run(googleAccessTokenToModelMapper)
    }

    /**
     * Google sign-in reuses the email-login mapper, and the credentials are saved inside also,
     * after mapping and before the user is emitted.
     */
    override suspend fun loginGoogle(token: String, firstName: String, lastName: String, email: String): Flow<User> = requestManager.makeRequest {
        val request = GoogleSignInRequest(token, firstName, lastName, email)
        val response = authService.loginGoogle(request)
        val user = loginToUserModelMapper.invoke(response.data)

        user.also {
            keyStoreManager.saveToken(response.data.token ?: "")
            keyStoreManager.saveUserId(it.id)
        }
    }

    /**
     * Same flow as loginGoogle, with only the token wrapped in SocialParameter.
     */
    override suspend fun loginFacebook(token: String): Flow<User> = requestManager.makeRequest {
        val parameter = SocialParameter(token)
        val response = authService.loginFacebook(parameter)
        val user = loginToUserModelMapper.invoke(response.data)

        user.also {
            keyStoreManager.saveToken(response.data.token ?: "")
            keyStoreManager.saveUserId(it.id)
        }
    }

    override fun isLoggedIn(): Boolean {
        // Uses a blank check, so the empty string written by logout, deleteAccount or a null-token
        // login all count as logged out.
        return keyStoreManager.token.isNotBlank()
    }

    /**
     * Returns the last id saved, which is null after logout or a successful deleteAccount.
     */
    override fun getStoredUserId(): String? = keyStoreManager.userId

    // Stays open after its one value, so a collector waiting for true waits instead of failing.
    override val isAuthenticated: Flow<Boolean> get() = flow { emit(isLoggedIn()); awaitCancellation() }

    /**
     * Unlike the other request methods this one is not suspend, and a null success field becomes
     * false, so the flow emits false rather than failing.
     */
    override fun resetPassword(email: String): Flow<Boolean> = requestManager.makeRequest {
        val request = resetPasswordRequestProvider.invoke(email)
        val response = authService.resetPassword(request).success

        response ?: false
    }

    override suspend fun deleteAccount(): Flow<Success> = requestManager.makeRequest {
        authService.deleteAccount().also {
            // Credentials are cleared only when success is exactly true, while null or false keeps
            // them. The data field is mapped either way.
            if (it.success == true) {
                keyStoreManager.saveToken("")
                keyStoreManager.saveUserId(null)
            }
        }.data.run(successResponseToSuccessMapper)
    }

    override suspend fun editName(name: String): Flow<Success> = requestManager.makeRequest {
        val request = editNameRequestProvider.invoke(name)
        // Maps the data field rather than the whole response, as deleteAccount does, and leaves
        // stored state unchanged.
        authService.editName(request)
            .run { data.run(successResponseToSuccessMapper) }
    }
}
