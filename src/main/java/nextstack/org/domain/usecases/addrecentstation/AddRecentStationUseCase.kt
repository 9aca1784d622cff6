/*
 * Suspending entry point that takes a Station and returns nothing.
 */
package nextstack.org.domain.usecases.addrecentstation

import nextstack.org.common.models.station.Station

interface AddRecentStationUseCase {
    suspend operator fun invoke(station: Station)
}
