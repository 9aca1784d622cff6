/*
 * Handles day selection on the astronomy detail screen and applies a station's cached data chunk
 * to the UI state. A calendar pick finds the chosen point in the month list, first by exact time
 * and then by day key. For non-premium users it also requires the day to be in the week window,
 * then passes the point to the picker path. The picker path finds the same index again and hands
 * it, with a paywall tag and two callbacks, to handleDaySelectionWithChunkLoading. Chunk loading
 * merges placeholder points with cached data and rebuilds the month, week and tab-time lists,
 * starting from the snapped index.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import java.time.LocalDate
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

/**
 * Reads state through stateUi and writes it only through obtainState copies, so each step below
 * sees the state left by the one before it.
 */
class DetailViewModel(
    // --- Dependencies ---
    internal val apiDateTimeParser: ApiDateTimeParser,
    internal val dataChunkManager: DataChunkManager,
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {

    // --- State Properties ---
    private var isPremium = false

    /**
     * Handles selection of a day from the calendar.
     */
    private fun pickCalendarDayData(astronomy: AstronomyPoint) {
        // Exact time match comes first; if it fails, the day keys from apiDateKey are compared, so
        // a point at another hour of the same day still matches.
        val index =
            stateUi.value.astronomyMonthsData.indexOfFirst {
                checkTimesEquality(
                    it.time,
                    astronomy.time,
                )
            }.takeIf { it >= 0 }
                ?: run {
                    val selectedDateKey = apiDateTimeParser.apiDateKey(astronomy.time)
                    stateUi.value.astronomyMonthsData
                        .indexOfFirst {
                            apiDateTimeParser.apiDateKey(it.time) == selectedDateKey
                        }.takeIf { it >= 0 }
                        ?: run {
                            // When neither lookup matches, non-premium users get the paywall and
                            // premium users return without any state change.
                            if (!isPremium) {
                                openPaywall("restricted_month_tab_date")
                            }
                            return
                        }
                }
        val clickedItem = stateUi.value.astronomyMonthsData[index]

        // Non-premium users may only pick days present in astronomyWeekData, the window of up to
        // 10 points that loadChunkAndUpdateState cuts from the snapped index.
        if (!isPremium) {
            val weekData = stateUi.value.astronomyWeekData
            val weekIndex =
                weekData.indexOfFirst {
                    checkTimesEquality(
                        it.time,
                        clickedItem.time,
                    )
                }
            if (weekIndex < 0) {
                openPaywall("restricted_month_tab_date")
                return
            }
        }

        obtainState {
            it.copy(
                updateCurrentDay = false,
            )
        }
        // Passes the original astronomy rather than clickedItem, so pickSolunarData repeats the
        // index lookup under its own paywall tag.
        pickSolunarData(astronomy)
    }

    /**
     * Handles selection of a day from the picker.
     */
    private fun pickSolunarData(astronomy: AstronomyPoint) {
        val dataIndex =
            stateUi.value.astronomyMonthsData.indexOfFirst {
                checkTimesEquality(
                    it.time,
                    astronomy.time,
                )
            }.takeIf { it >= 0 }
                ?: run {
                    val selectedDateKey = apiDateTimeParser.apiDateKey(astronomy.time)
                    stateUi.value.astronomyMonthsData
                        .indexOfFirst {
                            apiDateTimeParser.apiDateKey(it.time) == selectedDateKey
                        }.takeIf { it >= 0 }
                        ?: run {
                            // Unlike the calendar path, a non-premium miss here also calls
                            // returnToToday after opening the paywall.
                            if (!isPremium) {
                                openPaywall("restricted_daily_tab_date")
                                returnToToday()
                            }
                            return
                        }
                }
        val selectedItem = stateUi.value.astronomyMonthsData[dataIndex]

        handleDaySelectionWithChunkLoading(
            selectedItem,
            dataIndex,
            "restricted_daily_tab_date",
            onRestrictedItem = { chunkIndex ->
                val pointIndex = chunkIndex.toInt()
                val detailPoint = stateUi.value.astronomyMonthsData.getOrNull(pointIndex)?.time
                if (detailPoint != null) {
                    stateUi.value.availableDayTimes.indexOfFirst {
                        checkTimesEquality(
                            it,
                            detailPoint,
                        )
                    }.takeIf { it >= 0 }
                        ?: run {
                            convertAstronomyIndexToAvailableTimesIndex(stateUi.value.snappedIndex)
                        }
                }

                stateUi.value.astronomyMonthsData.getOrNull(pointIndex)?.let {
                    // The selection and chart update only when pointIndex is inside the month
                    // list, but OnChartDetail is sent either way.
                    obtainState { state ->
                        state.copy(selectedAstronomy = it, currentDayIndex = pointIndex)
                    }
                    updateChartData(pointIndex)
                }
                sendEvent(DetailEvent.OnChartDetail(pointIndex))
            },
        ) {
            val availableTimesIndex =
                stateUi.value.availableDayTimes.indexOfFirst {
                    checkTimesEquality(
                        it,
                        selectedItem.time,
                    )
                }.takeIf { it >= 0 }
                    ?: run {
                        convertAstronomyIndexToAvailableTimesIndex(stateUi.value.snappedIndex)
                    }

            sendEvent(DetailEvent.OnChartDetail(dataIndex))
        }
        // Sent after the selection call returns, on every path that resolved an index.
        sendEvent(DetailEvent.OnDisposeScrollerState)
    }

    /**
     * Applies the cached data chunk of the station to the state and reports the index of the reference date.
     */
    private fun loadChunkAndUpdateState(
        station: Station,
        referenceDate: LocalDate,
        onIndexReady: (Int) -> Unit,
    ): Unit? = station.id?.let { id ->
        val chunk = dataChunkManager.getCachedData(id)
        // Runs only when station.id is non-null; otherwise the function returns null and leaves
        // the state untouched. Placeholders use stationReferenceDate(), while the referenceDate
        // parameter only drives the final index lookup.
        val placeholders = dataChunkManager.generatePlaceholderAstronomyPoints(stationReferenceDate())
        val astroPoints =
            dataChunkManager.mergePlaceholdersWithData(placeholders, chunk?.astronomyPoints ?: emptyList())

        val stationAvailableDayTimes = getAvailableTimes(astroPoints)
        val (chunkDayTimes, chunkNightTimes) = buildFilteredTabTimes(stationAvailableDayTimes)
        // Read before the state update, so the week window and the dayTime window start at the
        // same offset.
        val snappedIndex = stateUi.value.snappedIndex

        obtainState { s ->
            val stationWithChunk =
                station.copy(
                    predictionPoints = chunk?.predictionPoints ?: emptyList(),
                    extremePoints = chunk?.extremePoints ?: emptyList(),
                    astronomyPoints = astroPoints,
                )
            // Up to 10 entries starting at the snapped index
            val weekEnd = snappedIndex + 10

            s.copy(
                station = stationWithChunk,
                lastEstimateStamps = chunk?.extremePoints ?: emptyList(),
                astronomyWeekData =
                    when {
                        // Example with snappedIndex 5: 20 points give subList(5, 15), ten points;
                        // 12 points give subList(5, 12), seven points; 5 points give an empty
                        // list. With exactly 15 points, the second branch yields the same ten
                        // points.
                        astroPoints.size > weekEnd -> astroPoints.subList(snappedIndex, weekEnd)
                        astroPoints.size > snappedIndex -> astroPoints.subList(snappedIndex, astroPoints.size)
                        else -> emptyList()
                    },
                observation = chunk?.extremePoints ?: emptyList(),
                astronomyMonthsData = astroPoints,
                availableDayTimes = stationAvailableDayTimes,
                dayTimes = chunkDayTimes,
                nightTimes = chunkNightTimes,
                dayTime =
                    when {
                        // Same window rule as astronomyWeekData, applied to the available day
                        // times.
                        stationAvailableDayTimes.size > weekEnd ->
                            stationAvailableDayTimes.subList(snappedIndex, weekEnd)
                        stationAvailableDayTimes.size > snappedIndex ->
                            stationAvailableDayTimes.subList(snappedIndex, stationAvailableDayTimes.size)
                        else -> emptyList()
                    },
                isChunkLoading = false,
            )
        }

        // referenceDate.toString() gives the ISO year-month-day text, so this finds the first
        // point whose time string begins with that day. If none matches, the snapped index is
        // reported instead.
        val cachedIndex =
            stateUi.value.astronomyMonthsData
                .indexOfFirst { it.time.startsWith(referenceDate.toString()) }
        onIndexReady(cachedIndex.takeIf { it >= 0 } ?: stateUi.value.snappedIndex)
    }

    private companion object
}
