/*
 * Declares the query for daily wave points at a coordinate between a start and an end date given
 * as strings.
 */
package nextstack.org.domain.usecases.wave

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.wave.WaveDailyPoint

interface GetWaveUseCase {
    suspend operator fun invoke(
        lat: Double,
        lng: Double,
        startDate: String,
        endDate: String,
    ): Flow<List<WaveDailyPoint>>
}
