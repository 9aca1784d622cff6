/*
 * Contract for fetching overview data for a coordinate and a date range.
 */
package nextstack.org.domain.usecases.overview

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.weather.OverviewData

interface GetOverviewUseCase {

    suspend operator fun invoke(lat: Double, lng: Double, startDate: String, endDate: String): Flow<OverviewData>
}
