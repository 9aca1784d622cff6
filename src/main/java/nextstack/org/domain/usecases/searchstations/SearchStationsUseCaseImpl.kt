/*
 * Implements station search by passing text and page straight to the stations repository and
 * returning its flow.
 */
package nextstack.org.domain.usecases.searchstations

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station
import nextstack.org.domain.repositories.StationsRepository

internal class SearchStationsUseCaseImpl(private val stationsRepository: StationsRepository) :
    SearchStationsUseCase {

    override suspend fun invoke(text: String, page: Int): Flow<List<Station>> {
        // Nothing is trimmed or range-checked here, so blank text or negative pages reach the
        // repository as given.
        return stationsRepository.search(text, page)
    }
}
