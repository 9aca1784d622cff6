package nextstack.org.tidesweather.ui.screens.detail.page

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.domain.review.FavoritesReviewTriggerManager
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertAstronomyIndexToTimeIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

@kotlinx.coroutines.FlowPreview
class DetailViewModel(
    private val getFavoritesUseCase: GetFavoritesUseCase,
    private val context: Context,
    private val favoritesReviewTriggerManager: FavoritesReviewTriggerManager,
    private val forecastWindow: ForecastWindow,
    private val wavePointFilter: WavePointFilter,
    private val apiDateTimeParser: ApiDateTimeParser,
    private val isLoggedIn: Boolean
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {

    /**
     * Logged out, the favourites are never fetched. They are shown as empty while the current
     * recent stations are kept, so the menu lists still rebuild.
     */
    private fun loadFavoriteStations() {
        if (!isLoggedIn) {
            obtainState { state ->
                val (favorites, recents) = buildStationMenuLists(
                    emptyList(),
                    stateUi.value.recentStations
                )
                state.copy(
                    favoriteStations = emptyList(),
                    favoriteStationsList = favorites,
                    recentStationsList = recents
                )
            }
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val stations = try {
                // Only the first emission is used. No emission, or any exception, gives an empty
                // list, so a failed load looks the same as having no favourites.
                getFavoritesUseCase(0).firstOrNull() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            // State is changed on the main thread, after the IO work has finished.
            withContext(Dispatchers.Main) {
                obtainState { state ->
                    val (favorites, recents) = buildStationMenuLists(
                        stations,
                        stateUi.value.recentStations
                    )
                    state.copy(
                        favoriteStations = stations,
                        favoriteStationsList = favorites,
                        recentStationsList = recents
                    )
                }
            }
        }
    }

    /** Distinct point times, in the order they first appear. */
    internal fun getAvailableTimes(astronomyPoints: List<AstronomyPoint>): List<String> {
        // LinkedHashSet drops repeats and keeps first-seen order, e.g. times a, b, a give a, b.
        val times = LinkedHashSet<String>()
        for (point in astronomyPoints) {
            times.add(point.time)
        }
        return times.toList()
    }

    internal fun getWaveAvailableTimes(availableTimes: List<String>): List<String> =
        wavePointFilter.filterAvailableTimes(availableTimes)

    internal fun filterWavePointsToForecastWindow(wavePoints: List<WaveDailyPoint>): List<WaveDailyPoint> =
        wavePointFilter.filterPointsToWindow(wavePoints)

    /**
     * A point counts as a placeholder only when all ten rise/set/dawn/dusk fields are blank, and
     * whitespace-only counts as blank.
     */
    private fun isPlaceholderAstronomy(astronomy: AstronomyPoint): Boolean =
        astronomy.sunrise.isBlank() &&
            astronomy.sunset.isBlank() &&
            astronomy.moonrise.isBlank() &&
            astronomy.moonset.isBlank() &&
            astronomy.astronomicalDawn.isBlank() &&
            astronomy.astronomicalDusk.isBlank() &&
            astronomy.civilDawn.isBlank() &&
            astronomy.civilDusk.isBlank() &&
            astronomy.nauticalDawn.isBlank() &&
            astronomy.nauticalDusk.isBlank()

    /**
     * Exact time match first; otherwise the first non-placeholder point of the same day,
     * then the fallback if it has the selected time, then the first point of that day.
     */
    private fun resolveAstronomySelection(
        astronomyPoints: List<AstronomyPoint>,
        selectedTime: String?,
        fallbackSelection: AstronomyPoint? = null
    ): AstronomyPoint? {
        // With no selected time, the fallback is returned unchanged, including null.
        if (selectedTime == null) return fallbackSelection
        astronomyPoints.firstOrNull { it.time == selectedTime }?.let { return it }
        // If the selected time has no parseable date key, the day cannot be matched, so the
        // fallback is used.
        val dateKey = apiDateTimeParser.apiDateKey(selectedTime) ?: return fallbackSelection
        val sameDayPoints = astronomyPoints.filter { apiDateTimeParser.apiDateKey(it.time) == dateKey }
        sameDayPoints.firstOrNull { !isPlaceholderAstronomy(it) }?.let { return it }
        // The fallback may not be in the list, so it is only preferred when its time is exactly
        // the selected one.
        if (fallbackSelection?.time == selectedTime) return fallbackSelection
        // This is null when the list has no point on that day.
        return sameDayPoints.firstOrNull()
    }

    internal fun convertAstronomyIndexToAvailableTimesIndex(astronomyIndex: Int): Int =
        convertAstronomyIndexToTimeIndex(
            astronomyIndex,
            stateUi.value.availableDayTimes,
            stateUi.value.astronomyMonthsData
        )

    private fun getPredictionsByTime(
        predictionPoints: List<PredictionPoint>,
        time: String? = null,
        latitude: Double? = stationLatitude(),
        longitude: Double? = stationLongitude()
    ): Sequence<PredictionPoint> = sequence {
        // The sequence is lazy, so the block runs only when the result is iterated.
        yieldAll(
            getPredictionsByTimeBlock(
                curTime = time,
                predictions = predictionPoints,
            )
        )
    }

    private fun getExtremePointsByTime(
        extremePoints: List<ExtremePoint>,
        time: String? = null,
        latitude: Double? = stationLatitude(),
        longitude: Double? = stationLongitude()
    ): Sequence<ExtremePoint> = sequence {
        yieldAll(
            getExtremePointsByTimeBlock(
                curTime = time,
                extremePoints = extremePoints,
            )
        )
    }

    /** Extreme points whose date falls within [ForecastWindow.waveAndOverviewWindow]. */
    private fun getNonPremiumExtremePoints(
        extremePoints: List<ExtremePoint>
    ): Sequence<ExtremePoint> {
        val range = forecastWindow.waveAndOverviewWindow()
        return extremePoints.asSequence().filter { e ->
            val apiDate = apiDateTimeParser.parseToLocalDate(e.time) ?: return@filter false
            apiDate in range
        }
    }

    /**
     * The state changes before the request is made, and the error handler rolls it back.
     */
    private fun toggleFavorite(station: Station) {
        if (!isLoggedIn) {
            obtainState { it.copy(showLoginRequiredDialog = true) }
            return
        }
        // A station without an id is ignored entirely, with no state change.
        val stationId = station.id ?: return
        // A null favourite flag counts as false, so toggling it adds the station.
        val newFavoriteState = !(station.isFavorite ?: false)
        // This is captured before the change so the rollback can restore it.
        val previousFavoriteStations = stateUi.value.favoriteStations
        val updatedFavoriteStations = if (newFavoriteState) {
            // The station is not appended again if one with the same id is already listed.
            if (previousFavoriteStations.any { it.id == station.id }) previousFavoriteStations
                else previousFavoriteStations + station.copy(isFavorite = true)
        } else {
            previousFavoriteStations.filter { it.id != station.id }
        }
        val (updatedFavorites, updatedRecents) = buildStationMenuLists(
            updatedFavoriteStations,
            stateUi.value.recentStations
        )
        obtainState {
            it.copy(
                favorite = newFavoriteState,
                station = station.copy(isFavorite = newFavoriteState),
                favoriteStations = updatedFavoriteStations,
                favoriteStationsList = updatedFavorites,
                recentStationsList = updatedRecents
            )
        }
        launchOnIO(
            requestFlow = {
                toggleFavoriteRequest(
                    isFavorite = newFavoriteState,
                    stationId = stationId
                )
            },
            onSuccess = { _ ->
                if (newFavoriteState) {
                    // A missing title gives an empty name in the message.
                    val stationName = (station.title ?: "").capitalizeEachWord()
                    sendEffect(
                        DetailEffect.ShowSuccess(
                            context.getString(
                                R.string.param_label_saved,
                                stationName
                            )
                        )
                    )
                    // The review check runs only after a successful add, never after a removal.
                    if (favoritesReviewTriggerManager.onFavoriteAddedAndCheckEligibility(stationId)) {
                        sendEffect(DetailEffect.RequestInAppReviewForFavorites)
                    }
                }
            },
            onError = {
                // Roll back to the favourites as they were before the toggle
                obtainState { state ->
                    val (previousFavorites, previousRecents) = buildStationMenuLists(
                        previousFavoriteStations,
                        stateUi.value.recentStations
                    )
                    // The rollback uses the recent stations as they are when the error arrives,
                    // not a snapshot taken at toggle time.
                    state.copy(
                        favorite = !newFavoriteState,
                        station = station.copy(isFavorite = !newFavoriteState),
                        favoriteStations = previousFavoriteStations,
                        favoriteStationsList = previousFavorites,
                        recentStationsList = previousRecents
                    )
                }
            }
        )
    }

}
