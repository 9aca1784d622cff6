/*
 * Delegates the overview lookup to the tides repository, passing latitude, longitude and both date
 * strings in order; the strings are not parsed or checked here.
 */
package nextstack.org.domain.usecases.overview

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.domain.repositories.TidesRepository

class GetOverviewUseCaseImpl(
    private val tidesRepository: TidesRepository
) : GetOverviewUseCase {

    override suspend fun invoke(lat: Double, lng: Double, startDate: String, endDate: String): Flow<OverviewData> {
        return tidesRepository.getOverview(lat, lng, startDate, endDate)
    }
}
