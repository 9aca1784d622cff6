/*
 * Declares a suspendable invoke that looks up one station by its id as a Flow.
 */
package nextstack.org.domain.usecases.getstationdetail

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station

interface GetStationByIdUseCase {
    suspend operator fun invoke(stationId: String): Flow<Station>
}
