/*
 * Contract for loading one page of favorite stations as a Flow of lists.
 */
package nextstack.org.domain.usecases.getfavorites

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station

interface GetFavoritesUseCase {
    suspend operator fun invoke(page: Int): Flow<List<Station>>
}
