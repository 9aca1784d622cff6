/*
 * Declares station search: a query text and a page number yield a flow of station lists.
 */
package nextstack.org.domain.usecases.searchstations

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station

interface SearchStationsUseCase {
    suspend operator fun invoke(text: String, page: Int): Flow<List<Station>>
}
