/*
 * Keeps a history of recently used stations in the database. Reads stream DAO rows converted into
 * stations. Writes stamp the station with the current time, insert it, and then ask the DAO to
 * trim the history to MaxRecents. Stations without an id are never stored.
 */
package nextstack.org.data.repositoriesimpl.recent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import nextstack.org.common.models.station.Station
import nextstack.org.data.database.dao.RecentStationDao
import nextstack.org.data.database.entity.RecentStationEntity
import nextstack.org.domain.repositories.RecentStationsRepository

class RecentStationsRepositoryImpl(
    private val recentStationDao: RecentStationDao,
) : RecentStationsRepository {

    /**
     * Each list the DAO flow emits is converted whole, so collectors get the full converted list
     * again on every emission.
     */
    override fun getRecentStations(): Flow<List<Station>> {
        return recentStationDao.getAll().map { entities -> entities.map { it.toStation() } }
    }

    override suspend fun addRecentStation(station: Station) {
        // A station with a null id gives no entity, and the call returns without touching the DAO.
        val entity = station.toRecentEntityOrNull(createdAt = System.currentTimeMillis()) ?: return
        recentStationDao.insert(entity)
        // The trim runs after the insert, so the new row counts toward the limit of 20.
        recentStationDao.trimToSize(MaxRecents)
    }

    /**
     * Stored rows keep no code, favorite flag or distance, so those come back as null.
     */
    private fun RecentStationEntity.toStation(): Station {
        return Station(
            id = id,
            title = title,
            region = region,
            latitude = latitude,
            longitude = longitude,
            code = null,
            isFavorite = null,
            distance = null,
        )
    }

    private fun Station.toRecentEntityOrNull(createdAt: Long): RecentStationEntity? {
        val sid = id ?: return null
        return RecentStationEntity(
            id = sid,
            title = title,
            region = region,
            latitude = latitude,
            longitude = longitude,
            createdAt = createdAt,
        )
    }

    private companion object {
        private const val MaxRecents = 20
    }
}
