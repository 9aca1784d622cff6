/*
 * Declares a suspending, invokable call that takes one integer count.
 */
package nextstack.org.domain.usecases.saverewardedadcounter

interface SaveRewardedAdCounterUseCase {

    suspend operator fun invoke(count: Int)
}
