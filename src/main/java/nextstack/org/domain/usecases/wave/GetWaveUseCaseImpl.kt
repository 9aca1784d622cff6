/*
 * Fetches daily wave points by passing coordinates and date strings unchanged to the tides
 * repository.
 */
package nextstack.org.domain.usecases.wave

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.domain.repositories.TidesRepository

internal class GetWaveUseCaseImpl(private val tidesRepository: TidesRepository) : GetWaveUseCase {
    override suspend fun invoke(
        lat: Double,
        lng: Double,
        startDate: String,
        endDate: String,
    ): Flow<List<WaveDailyPoint>> {
        // Date format and start-before-end order are not checked here.
        return tidesRepository.getWavePoints(lat, lng, startDate, endDate)
    }
}
