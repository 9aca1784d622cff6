/*
 * Contract for account actions (email, Google and Facebook sign-in, registration, password and
 * name changes, logout and deletion) and for login state. Most results arrive as Flows.
 */
package nextstack.org.domain.repositories

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.common.models.auth.GoogleAccountModel
import nextstack.org.common.models.auth.User

interface AuthRepository {
    suspend fun login(email: String, password: String): Flow<User>
    suspend fun register(email: String, name: String, password: String, confirmPassword: String): Flow<User>
    suspend fun changePassword(password: String, confirmPassword: String, oldPassword: String): Flow<Success>
    suspend fun getUser(): Flow<User>
    suspend fun logout(): Flow<Success>
    suspend fun getGoogleAccessToken(authCode: String, idToken: String): Flow<GoogleAccountModel>
    suspend fun loginGoogle(token: String, firstName: String, lastName: String, email: String): Flow<User>
    suspend fun loginFacebook(token: String): Flow<User>
    /**
     * isLoggedIn, getStoredUserId and resetPassword are not suspend functions, so they can be
     * called outside a coroutine. isAuthenticated is a Flow property that callers observe instead.
     */
    fun isLoggedIn(): Boolean
    val isAuthenticated: Flow<Boolean>
    fun getStoredUserId(): String?
    fun resetPassword(email: String): Flow<Boolean>
    suspend fun deleteAccount(): Flow<Success>
    suspend fun editName(name: String): Flow<Success>
}
