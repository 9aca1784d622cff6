/*
 * Declares a suspendable invoke that takes a Station and yields a Flow of Station values.
 */
package nextstack.org.domain.usecases.getstationdetails

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station

interface GetCurrentStationDetailsUseCase {
    suspend operator fun invoke(station: Station): Flow<Station>
}
