/*
 * Exposes recent stations as an observable Flow and adds one station through a suspend call.
 */
package nextstack.org.domain.repositories

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station

interface RecentStationsRepository {
    fun getRecentStations(): Flow<List<Station>>
    suspend fun addRecentStation(station: Station)
}
