/*
 * Contract for a call that supplies the recent stations as a flow of lists.
 */
package nextstack.org.domain.usecases.getrecentstations

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station

interface GetRecentStationsUseCase {

    suspend operator fun invoke(): Flow<List<Station>>
}
