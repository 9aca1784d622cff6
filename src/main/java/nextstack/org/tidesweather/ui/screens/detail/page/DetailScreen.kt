package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.tidesweather.ui.components.StationSheetAction
import nextstack.org.tidesweather.ui.components.chart.ScrollDirection
import nextstack.org.tidesweather.ui.screens.detail.page.components.rememberLineChartState
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertAstronomyIndexToTimeIndex
import nextstack.org.tidesweather.ui.screens.detail.page.model.StationActionType
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

private fun onDaySelected(state: DetailState, onEvent: (DetailEvent) -> Unit, index: Int) = onEvent(DetailEvent.OnDaySelected(state.astronomyMonthsData.let { it[index] }))

private fun onDayTimeDirection(state: DetailState, onEvent: (DetailEvent) -> Unit, indexState: State<Int>, scrollDirection: ScrollDirection) {
	val fixedIndex = convertAstronomyIndexToTimeIndex(indexState.value, state.availableDayTimes, state.astronomyMonthsData)
	val targetIndex = when(scrollDirection) {
		// Clamped to the list ends. At the last index, Forward yields the same index and no event
		// is sent.
		ScrollDirection.Forward -> (fixedIndex + 1).coerceAtMost(state.availableDayTimes.lastIndex)
		ScrollDirection.Backward -> (fixedIndex - 1).coerceAtLeast(0)
	}
	// Skips the event when the clamp left the index unchanged.
	if(targetIndex != fixedIndex) {
		onEvent(DetailEvent.OnDayTimeSelected(targetIndex))
	}
}

private fun onStationAction(state: DetailState, onEvent: (DetailEvent) -> Unit, showSheet: MutableState<Boolean>, stationAction: StationSheetAction) {
	// Only SEARCH and STATION_MAP close the sheet. STATION_MAP closes it even when there is no
	// station to navigate to.
	when (stationAction.type) {
		StationActionType.FAVORITE -> state.station?.let {
			onEvent(DetailEvent.OnFavorite(it))
		}

		StationActionType.SEARCH -> {
			showSheet.value = false
			onEvent(DetailEvent.OnNavigateToSearch)
		}

		StationActionType.STATION_MAP -> {
			showSheet.value = false
			state.station?.let {
				onEvent(DetailEvent.OnNavigateToStationLocation(it))
			}
		}

		StationActionType.DOWNLOAD_OFFLINE -> state.station?.let {
			onEvent(DetailEvent.OnDownload(it))
		}
	}
}

private fun onStationSelected(showSheet: MutableState<Boolean>, onEvent: (DetailEvent) -> Unit, state: DetailState, station: Station) {
	// The sheet closes even when the station has no id and no navigation follows.
	showSheet.value = false
	station.id?.let { stationId ->
		onEvent(
			DetailEvent.OnNavigateToStationDetail(
				stationId = stationId,
				tab = state.selectedTab
			)
		)
	}
}

@Composable
private fun ChartView(
	astronomyPoint: AstronomyPoint?,
	dayLabels: List<String>,
	dayTimes: List<String>,
	points: List<ExtremePoint>,
	dayPoints: List<ExtremePoint>,
	yearPoints: List<ExtremePoint>,
	weatherPoint: WeatherPoint?,
	isDayTimeGraphView: Boolean,
	showMarkers: Boolean,
	settings: Settings,
	scrollValue: Int,
	selectedDayIndex: Int,
	useMarker: Boolean,
	useSpeedSuffix: SpeedFormatTypes,
	contentPadding: PaddingValues = PaddingValues(all = 0.dp),
	selectDayIndexTime: (Int) -> Unit,
	onClearIndex: () -> Unit
) {
	val chartState = rememberLineChartState()
	val scope = rememberCoroutineScope()

	val currentPoints = if (isDayTimeGraphView) dayPoints else points

	// The key changes only when the size or the first or last time changes, so a list with the
	// same endpoints but different inner points keeps its key. For example, 24 points give
	// "24_<first time>_<last time>".
	val pointKey = remember(currentPoints.size, currentPoints.firstOrNull()?.time, currentPoints.lastOrNull()?.time) {
		"${currentPoints.size}_${currentPoints.firstOrNull()?.time}_${currentPoints.lastOrNull()?.time}"
	}

	LazyColumn(
		modifier = Modifier
			.fillMaxSize(),
		contentPadding = contentPadding
	) {
		chartViewItems(
			key = pointKey,
			points = currentPoints,
			settings = settings,
			chartState = chartState,
			scope = scope,
			dayTimes = dayTimes,
			selectedDayIndex = selectedDayIndex,
			selectDayIndexTime = selectDayIndexTime,
			dayLabels = dayLabels,
			scrollValue = scrollValue,
			isDayTimeGraphView = isDayTimeGraphView,
			useMarker = useMarker,
			onScrollDone = onClearIndex,
			showMarkers = showMarkers,
			astronomyPoint = astronomyPoint,
			yearPoints = yearPoints,
			weatherPoint = weatherPoint,
			useSpeedSuffix = useSpeedSuffix
		)
	}
	// Reruns when the points, the selected day or the astronomy time change. It does nothing if
	// either list is empty or there is no astronomy time.
	LaunchedEffect(currentPoints, yearPoints, selectedDayIndex, astronomyPoint?.time) {
		if (currentPoints.isEmpty() || yearPoints.isEmpty()) return@LaunchedEffect

		val sourceData = astronomyPoint?.time ?: return@LaunchedEffect

		val riseSetPoints = yearPoints.filter { checkTimesEquality(it.time, sourceData) }
		if (riseSetPoints.isEmpty()) return@LaunchedEffect

		// Position in the chart data of the first point matching the selected day
		val riseSetPoint = riseSetPoints.first()
		// Matches by exact time or by checkTimesEquality. If no point matches, the chart is not
		// moved.
		val targetIndex = currentPoints
			.indexOfFirst { it.time == riseSetPoint.time || checkTimesEquality(it.time, riseSetPoint.time) }
			.takeIf { it != -1 } ?: return@LaunchedEffect

		// Scroll so the matching point sits in the middle of the visible points
		val targetScroll = targetIndex + (DetailScreenConstants.visiblePointsCount / 2f)
		chartState.scrolling = false
		chartState.moveToX(targetScroll)
	}
}
