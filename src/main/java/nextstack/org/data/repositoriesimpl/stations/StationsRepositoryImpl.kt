/*
 * Loads, searches and changes stations through the remote service, mapping each response into
 * domain models inside flows built by the request manager. Single-station loads are deduplicated:
 * a result younger than five seconds is returned from memory, and concurrent callers for the same
 * id share one network call. When the device is offline, a single station comes from the station
 * cache instead. Adding or removing a favorite drops that station's in-memory result so the next
 * load refetches it.
 */
package nextstack.org.data.repositoriesimpl.stations

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nextstack.org.common.models.Success
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.dataservice.api.StationsService
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.request.stations.AddFavoriteRequest
import nextstack.org.data.models.request.stations.AddStationRequest
import nextstack.org.data.models.response.SuccessResponse
import nextstack.org.data.models.response.stations.StationResponse
import nextstack.org.data.util.NetworkUtils
import nextstack.org.data.util.RequestManager
import nextstack.org.domain.repositories.SavedDataRepository
import nextstack.org.domain.repositories.SettingsRepository
import nextstack.org.domain.repositories.StationsRepository

class StationsRepositoryImpl(
    private val requestManager: RequestManager,
    private val stationsService: StationsService,
    private val settingsRepository: SettingsRepository,
    private val savedDataRepository: SavedDataRepository,
    private val addFavoriteRequestProvider: (stationId: String) -> AddFavoriteRequest,
    private val addStationRequestProvider: (id: String, name: String, nameId: String) -> AddStationRequest,
    private val stationResponseToStationMapper: BaseMapper<StationResponse, Station>,
    private val toSuccessMapper: BaseMapper<SuccessResponse, Success>,
    private val stationCacheManager: StationCacheManager,
    private val context: Context
) : StationsRepository {
    /**
     * Serialises the check-then-start on inFlightStationLoads and the removal when a load ends, so
     * two callers cannot both start a request for one id.
     */
    private val stationLoadMutex = Mutex()
    /**
     * Holds at most one running load per station id while its request is in progress.
     */
    private val inFlightStationLoads = ConcurrentHashMap<String, Deferred<Station>>()
    /**
     * Last successful load per id with the time it was stored, read against STATION_RESULT_TTL_MS.
     */
    private val recentStationResults = ConcurrentHashMap<String, CachedStationResult>()

    override suspend fun getStations(): Flow<List<Station>> = requestManager.makeRequest {
        val response = stationsService.getAll()
        response.data.map { stationResponseToStationMapper(it) }
    }

    override suspend fun getStation(stationId: String): Flow<Station> {
        // Online calls go through the deduplicating API path; offline calls read only the cache
        // and fail the flow when the id is absent.
        return if (NetworkUtils.isNetworkAvailable(context)) {
            requestManager.makeRequest {
                loadStationFromApi(stationId)
            }
        } else {
            // Offline mode: get from cache
            flow {
                val cachedStation = stationCacheManager.getCachedStationById(stationId)
                if (cachedStation != null) {
                    emit(cachedStation)
                } else {
                    throw Exception("Station not found in cache and network is unavailable")
                }
            }
        }
    }

    // Reuses a fresh result or an in-flight request for the same station instead of loading it again
    private suspend fun loadStationFromApi(stationId: String): Station = coroutineScope {
        val cached = recentStationResults[stationId]
        // Example: a result stored at 1000 ms is reused at 5999 ms because 4999 is below 5000, but
        // reloaded at 6000 ms.
        if (cached != null && System.currentTimeMillis() - cached.timestampMs < STATION_RESULT_TTL_MS) {
            return@coroutineScope cached.station
        }

        // A finished or cancelled Deferred is not reused; only an active one is shared.
        val deferred = stationLoadMutex.withLock {
            inFlightStationLoads[stationId]
                ?.takeIf { it.isActive }
                ?: async(NonCancellable) {
                    val station = try {
                        val response = stationsService.getSingle(stationId)
                        val mapped = stationResponseToStationMapper(response.data)
                        recentStationResults[stationId] = CachedStationResult(
                            station = mapped,
                            timestampMs = System.currentTimeMillis()
                        )
                        mapped
                    } finally {
                        // This lock is still held by the caller until the also block below has
                        // registered the Deferred, so removal cannot happen before registration.
                        stationLoadMutex.withLock {
                            inFlightStationLoads.remove(stationId)
                        }
                    }
                    station
                }.also { inFlightStationLoads[stationId] = it }
        }

        deferred.await()
    }

    override suspend fun addFavorite(id: String): Flow<Success> = requestManager.makeRequest {
        // Dropping the stored result makes the next getStation within the TTL load fresh data
        // rather than a copy taken before this change.
        recentStationResults.remove(id)
        toSuccessMapper(stationsService.addFavorite(addFavoriteRequestProvider(id)))
    }

    override suspend fun deleteFavorite(id: String): Flow<Success> = requestManager.makeRequest {
        recentStationResults.remove(id)
        toSuccessMapper(stationsService.deleteFavorite(id))
    }

    override suspend fun getFavorites(page: Int): Flow<List<Station>> = requestManager.makeRequest {
        // Requests 20 per page with the datum setting lowercased; null entries are dropped, and
        // missing data yields an empty list.
        stationsService.getFavorites(page, 20,settingsRepository.getDatum().lowercase()).data.data?.filterNotNull()?.map {
            stationResponseToStationMapper(it)
        } ?: emptyList()
    }

    override suspend fun getNearest(
        lat: Double,
        lng: Double,
        page: Int
    ): Flow<List<Station>> = requestManager.makeRequest {
        val datum = settingsRepository.getDatum().lowercase()
        // Page size comes from the nearest-count setting; null data yields an empty list, but
        // entries are not null-filtered here.
        stationsService.getNearest(lat, lng, page, settingsRepository.getNearestCount(),datum).data.data?.map {
            stationResponseToStationMapper(it)
        } ?: emptyList()
    }

    override suspend fun search(
        text: String,
        page: Int
    ): Flow<List<Station>> = requestManager.makeRequest {
        // Results are sorted by title with order 1, 20 per page; missing data yields an empty
        // list.
        stationsService.getSearched(search = text, sort = "title", page = page, limit = 20, order = 1).data.data?.map {
            stationResponseToStationMapper(it)
        } ?: emptyList()
    }

    override suspend fun addStation(
        stationId: String,
        stationName: String,
        userId: String
    ): Flow<Success> = requestManager.makeRequest {
        stationsService.addStation(addStationRequest = addStationRequestProvider(stationId,stationName,userId)).let {
            toSuccessMapper(it)
        }
    }

    /**
     * Pairs a mapped station with the wall-clock time it was stored.
     */
    private data class CachedStationResult(
        val station: Station,
        val timestampMs: Long
    )

    companion object {
        /**
         * Five seconds, in milliseconds, compared against System.currentTimeMillis differences.
         */
        private const val STATION_RESULT_TTL_MS = 5_000L
    }
}
