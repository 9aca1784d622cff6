/*
 * Contract for changing a password, taking the new password, its confirmation and the old
 * password.
 */
package nextstack.org.domain.usecases.changepassword

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success

interface ChangePasswordUseCase {
    suspend operator fun invoke(password: String, confirmPassword: String, oldPassword: String): Flow<Success>
}
