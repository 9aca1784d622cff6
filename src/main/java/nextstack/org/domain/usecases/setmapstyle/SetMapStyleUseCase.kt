/*
 * Declares the contract for saving a map style given as a string.
 */
package nextstack.org.domain.usecases.setmapstyle

interface SetMapStyleUseCase {
    suspend operator fun invoke(mapStyle: String)
}
