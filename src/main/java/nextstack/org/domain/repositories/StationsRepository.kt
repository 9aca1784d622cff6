/*
 * Station contract covering the full list, one station by id, adding and deleting favourites, a
 * paged favourites list, paged nearest stations by coordinates, paged text search, and a station
 * suggestion tied to a user id. Each result is a Flow.
 */
package nextstack.org.domain.repositories

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.common.models.station.Station

interface StationsRepository {
    suspend fun getStations(): Flow<List<Station>>
    suspend fun getStation(stationId: String): Flow<Station>
    suspend fun addFavorite(id: String): Flow<Success>
    suspend fun deleteFavorite(id: String): Flow<Success>
    suspend fun getFavorites(page: Int): Flow<List<Station>>
    suspend fun getNearest(lat: Double, lng: Double, page: Int): Flow<List<Station>>
    suspend fun search(text: String, page: Int): Flow<List<Station>>
    suspend fun addStation(stationId: String, stationName: String, userId: String): Flow<Success>
}
