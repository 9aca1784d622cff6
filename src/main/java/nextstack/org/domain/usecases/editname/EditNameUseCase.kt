/*
 * Contract for changing the user's name, with the outcome reported through a Flow.
 */
package nextstack.org.domain.usecases.editname

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success

interface EditNameUseCase {
    suspend operator fun invoke(name: String): Flow<Success>
}
