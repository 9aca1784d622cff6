/*
 * Declares a suspending, invokable call that yields integers as a Flow.
 */
package nextstack.org.domain.usecases.getrewardedadcounter

import kotlinx.coroutines.flow.Flow

interface GetRewardedAdCounterUseCase {

    suspend operator fun invoke(): Flow<Int>
}
