/*
 * Contract for a flow of stations nearest to a coordinate, one page at a time.
 */
package nextstack.org.domain.usecases.getnearest

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station

interface GetNearestUseCase {
    operator suspend fun invoke(lat: Double, lng: Double, page: Int): Flow<List<Station>>
}
