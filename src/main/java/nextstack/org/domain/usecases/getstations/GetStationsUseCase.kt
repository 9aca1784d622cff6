/*
 * Declares a suspendable invoke that returns the station list as a Flow.
 */
package nextstack.org.domain.usecases.getstations

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station

interface GetStationsUseCase {
    suspend operator fun invoke(): Flow<List<Station>>
}
