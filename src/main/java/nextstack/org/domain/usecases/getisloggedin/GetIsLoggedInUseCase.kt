/*
 * Contract for a synchronous check of whether a user is logged in.
 */
package nextstack.org.domain.usecases.getisloggedin

interface GetIsLoggedInUseCase {
    operator fun invoke(): Boolean
}
