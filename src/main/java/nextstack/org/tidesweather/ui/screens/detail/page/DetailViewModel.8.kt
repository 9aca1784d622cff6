package nextstack.org.tidesweather.ui.screens.detail.page

import android.app.Activity
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.data.util.convertWindSpeedToSelectedSpeedFormat
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.domain.usecases.getweather.GetWeatherUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.utils.InAppReviewManager

class DetailViewModel(
    private val stationId: String,
    private val getWeatherUseCase: GetWeatherUseCase,
    private val networkConnectivityManager: NetworkConnectivityManager,
    private val stationCacheManager: StationCacheManager,
    private val reviewManager: InAppReviewManager,
    private val overviewLoadCoordinator: OverviewLoadCoordinator,
    private val dataChunkManager: DataChunkManager
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {

    private var isPremium: Boolean = false

    /**
     * Holds the keys of weather requests in progress. The network path removes its key in
     * onCompletion; the offline path passes the key on to loadCachedWeather.
     */
    private val activeWeatherFetches = mutableSetOf<String>()

    suspend fun requestReviewIfEligible(activity: Activity) {
        reviewManager.requestReviewIfEligible(activity)
    }

    private fun buildStationMenuLists(
        favorites: List<Station>,
        recents: List<Station>
    ): Pair<List<Station>, List<Station>> {
        if (favorites.isEmpty() && recents.isEmpty()) return emptyList<Station>() to emptyList()
        // Favorites without an id are dropped. On duplicate ids toMap keeps the last one.
        val favoritesById = favorites.mapNotNull { station -> station.id?.let { it to station } }.toMap()
        // The station on screen is left out of the nearest list; before it loads, the constructor
        // id stands in.
        val currentStationId = stateUi.value.station?.id ?: stationId
        val nearestCount = stateUi.value.settings.nearestCount
        // Stations without an id are always kept
        val nearest = recents
            .filter { s -> s.id?.let { id -> !favoritesById.contains(id) && id != currentStationId } ?: true }
            .take(nearestCount)
        return favoritesById.values.toList() to nearest
    }

    private fun changePredictionDayData(time: String?) = obtainState { state ->
        val predictionPoints = stateUi.value.station?.predictionPoints ?: emptyList()
        state.copy(predictionByDayLiveData = getPredictionsByTime(predictionPoints, time).toList())
    }

    private fun changeExtremePointsData(time: String?) = obtainState { state ->
        val extremePoints = stateUi.value.station?.extremePoints ?: emptyList()
        state.copy(extremePointsByDayLiveData = getExtremePointsByTime(extremePoints, time).toList())
    }

    private fun showWeatherSkeleton() = obtainState { state ->
        state.copy(weatherLiveData = null)
    }

    private fun changeWeatherData(time: String? = null) {
        // Skip when a fetch for the same coordinates and time is already running
        val coordinateKey = "${stateUi.value.station?.latitude}_${stateUi.value.station?.longitude}_$time"
        // add returns false when the key is already present, so a second request for the same
        // coordinates and time does nothing. A missing station or time still yields a key, with
        // "null" in its place.
        if (!activeWeatherFetches.add(coordinateKey)) return

        showWeatherSkeleton()
        val stationIdForCache = stateUi.value.station?.id
        if (!networkConnectivityManager.isNetworkAvailable() && stationIdForCache != null) {
            viewModelScope.launch(Dispatchers.IO) { loadCachedWeather(time, stationIdForCache, coordinateKey) }
            return
        }

        launchOnIO(
            false,
            useCase = {
                getWeatherUseCase.invoke(
                    latitude = stateUi.value.station?.latitude ?: 0.0,
                    longitude = stateUi.value.station?.longitude ?: 0.0,
                    dateKey = time
                ).catch { emit(emptyList()) }
                    .onCompletion { activeWeatherFetches.remove(coordinateKey) }
            },
            onSuccess = { weatherList ->
                val weather =
                    weatherList.firstOrNull { w -> if (time != null) time.checkTimesEquality(w.forecastStart) else false }
                        ?: weatherList.getOrNull(0)
                if (weather == null && stationIdForCache != null) {
                    // No usable forecast: fall back to stored data, but only when the station has
                    // an id to look it up by.
                    viewModelScope.launch(Dispatchers.IO) { loadWeatherFallback(time, stationIdForCache) }
                } else {
                    if (weatherList.isNotEmpty()) {
                        if (stationIdForCache != null) {
                            viewModelScope.launch(Dispatchers.IO) { loadWeatherForList(weatherList, stationIdForCache) }
                        }
                    }
                    // The formatted wind speed follows the current settings. A null forecast
                    // clears the weather state.
                    obtainState { state ->
                        weather?.let { w ->
                            state.copy(
                                weatherLiveData = w.copy(
                                    daytimeForecast = w.daytimeForecast.copy(
                                        windSpeedFormatted = convertWindSpeedToSelectedSpeedFormat(
                                            w.daytimeForecast.windSpeed,
                                            stateUi.value.settings.windSpeedFormat
                                        )
                                    )
                                )
                            )
                        } ?: state.copy(weatherLiveData = weather)
                    }
                }
            }
        )
    }

    private fun changeWaveData(lat: Double?, lng: Double?) {
        if (lat == null || lng == null || !networkConnectivityManager.isNetworkAvailable()) return
        val station = stateUi.value.station ?: return
        val chunkIndex = dataChunkManager.getChunkForDate(stationReferenceDate(), stationReferenceDate())
        // A null chunk index means no wave fetch starts.
        if (chunkIndex != null) {
            fetchWaveChunkInBackgroundIfNeeded(station, chunkIndex, showLoadingIndicator = false)
        }
    }

    private fun isOverviewDateUnlockedForFree(time: String?): Boolean =
        overviewLoadCoordinator.isDateUnlockedForFree(time, isPremium)

    private fun changeOverviewData(time: String?) {
        val lat = stationLatitude()
        val lng = stationLongitude()

        // Without coordinates the overview is marked unavailable and loading is cleared, so no
        // spinner stays up.
        if (lat == null || lng == null) {
            obtainState { state ->
                state.copy(
                    overviewLiveData = null,
                    isOverviewLoading = false,
                    isOverviewUnavailable = true
                )
            }
            return
        }

        val dateKey = overviewLoadCoordinator.dateKey(time)
        // This is the loaded station's id, may be null, and shadows the constructor parameter.
        val stationId = stateUi.value.station?.id

        // A cached day is shown at once, with no loading state and no network call.
        overviewLoadCoordinator.getCached(stationId, dateKey)?.let {
            applyOverviewData(it)
            return
        }

        obtainState { state ->
            state.copy(
                isOverviewLoading = true,
                isOverviewUnavailable = false
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = overviewLoadCoordinator.loadForDate(
                    lat = lat,
                    lng = lng,
                    stationId = stationId,
                    time = time,
                    networkOnline = networkConnectivityManager.isNetworkAvailable()
                ) {
                    fetchOverviewResult()
                }
                // The overview cache is saved only when the result has data and the station has an
                // id.
                result.data?.let { _ ->
                    stationId?.let { sid ->
                        stationCacheManager.cacheOverviewByDate(
                            sid,
                            overviewLoadCoordinator.cacheSnapshot(),
                            stateUi.value.station
                        )
                    }
                }

                // State changes go back on the main thread.
                withContext(Dispatchers.Main) {
                    applyOverviewState(result)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onOverviewLoadFailed()
                }
            }
        }
    }

}
