package nextstack.org.tidesweather.ui.screens.detail.page

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.SnackBarNote
import nextstack.org.tidesweather.ui.components.StationSheetAction
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertAstronomyIndexToTimeIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertTimeIndexToWaveIndex
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.model.StationActionType
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.extension.getIconId
import nextstack.org.tidesweather.ui.utils.extension.getLabelId

@Composable
fun DetailScreen(viewModel: DetailViewModel) {
    val state by viewModel.stateUi.collectAsState()
    // Remembering the lambda per view model keeps one instance across recompositions instead of a
    // new one on every pass.
    val onEvent = remember(viewModel) {
        { event: DetailEvent -> viewModel.sendEvent(event) }
    }
    DetailScreenContent(state, onEvent)
}

@Composable
private fun DetailScreenContent(
    state: DetailState,
    onEvent: (DetailEvent) -> Unit
) {
    val windSpeedFormat = state.settings.windSpeedFormat

    var isExpandedTabs by remember { mutableStateOf(false) }
    var heightOffsetTabs by remember { mutableStateOf(0.dp) }
    // Keyed by station id, so switching station brings the overlay back, while a dismissal still
    // survives configuration changes.
    var showOverlayForStationId by rememberSaveable(state.station?.id) { mutableStateOf(true) }
    // The overlay waits until astronomy data is loaded and premium status is resolved, so it never
    // flashes for a user whose premium status is not yet known.
    val shouldShowStationOverlay = state.astronomyMonthsData.isNotEmpty() &&
        state.isPremiumStatusResolved &&
        !state.isPremiumContentAvailable &&
        showOverlayForStationId

    // Wave and overview lists fall back to the general day times when they have none of their own
    val waveAvailableTimes = state.waveAvailableTimes
    val timeTimes = if (waveAvailableTimes.isEmpty()) state.availableDayTimes else waveAvailableTimes
    val overviewAvailableTimes = state.overviewAvailableTimes
    val overviewAvailableTimes1 = if (overviewAvailableTimes.isEmpty()) state.availableDayTimes else overviewAvailableTimes
    // snappedIndex counts astronomy days. It is mapped to an index in availableDayTimes and then
    // to a position in timeTimes, since the wave list may hold a different set of days.
    val dayIndex = remember(
        state.snappedIndex,
        timeTimes,
        state.availableDayTimes,
        state.astronomyMonthsData
    ) {
        val timeIndex = convertAstronomyIndexToTimeIndex(
            state.snappedIndex,
            state.availableDayTimes,
            state.astronomyMonthsData
        )
        convertTimeIndexToWaveIndex(
            timeIndex,
            state.availableDayTimes,
            timeTimes
        )
    }

    // Uses the same two-step mapping as dayIndex, but for the current day instead of the snapped
    // one.
    val daySelectedIndex = remember(
        state.currentDayIndex,
        timeTimes,
        state.availableDayTimes,
        state.astronomyMonthsData
    ) {
        val timeIndex =
            convertAstronomyIndexToTimeIndex(
                state.currentDayIndex,
                state.availableDayTimes,
                state.astronomyMonthsData
            )
        convertTimeIndexToWaveIndex(
            timeIndex,
            state.availableDayTimes,
            timeTimes
        )
    }

    // Keyed by station id, so a new station starts a fresh scroll position. The initial index is
    // read only when the state is created.
    val overviewListState: LazyListState =
        rememberSaveable(state.station?.id, saver = LazyListState.Saver) {
            LazyListState(firstVisibleItemIndex = state.snappedIndex)
        }

    val waveListState: LazyListState =
        rememberSaveable(state.station?.id, saver = LazyListState.Saver) {
            LazyListState(firstVisibleItemIndex = dayIndex)
        }

    // Later index changes are applied only when the view mode, tab or station changes. A change to
    // snappedIndex alone does not scroll the list.
    LaunchedEffect(state.isListView, state.selectedTab, state.station?.id) {
        if (state.isListView && state.selectedTab == DetailTabs.CHART) {
            overviewListState.scrollToItem(index = state.snappedIndex)
        }
        if (state.isListView && state.selectedTab == DetailTabs.WAVE) {
            waveListState.scrollToItem(index = dayIndex)
        }
    }

    // Rebuilt when premium availability changes, so the premium badge on the offline download
    // action stays current.
    val floatingActionsTab = remember(state.isPremiumContentAvailable) {
        listOf(
            StationSheetAction(
                id = StationActionType.SEARCH,
                labelRes = getLabelId(StationActionType.SEARCH),
                icon = getIconId(StationActionType.SEARCH)
            ),
            StationSheetAction(
                id = StationActionType.STATION_MAP,
                labelRes = getLabelId(StationActionType.STATION_MAP),
                icon = getIconId(StationActionType.STATION_MAP)
            ),
            StationSheetAction(
                id = StationActionType.FAVORITE,
                labelRes = getLabelId(StationActionType.FAVORITE),
                icon = getIconId(StationActionType.FAVORITE)
            ),
            StationSheetAction(
                id = StationActionType.DOWNLOAD_OFFLINE,
                labelRes = getLabelId(StationActionType.DOWNLOAD_OFFLINE),
                icon = getIconId(StationActionType.DOWNLOAD_OFFLINE),
                isPremium = !state.isPremiumContentAvailable
            )
        )
    }

    BoxMain {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
            }
        }
    }
}

private fun sendEvent(
    event: DetailEvent,
    onEvent: (DetailEvent) -> Unit
) {
    onEvent(event)
}

@Composable
fun showSnackBar(
    context: Context,
    hostState: SnackbarHostState,
    snackBarNote: SnackBarNote,
    scope: CoroutineScope,
) {
    // Strings are resolved before the coroutine starts, so the launched block does not use the
    // context.
    val message = context.getString(snackBarNote.message)
    val undoLabel = snackBarNote.actionLabel?.let { context.getString(it) }

    scope.launch {
        // Dismiss any existing snackbar first
        hostState.currentSnackbarData?.dismiss()

        // Suspends until the snackbar is dismissed, times out, or its action is tapped.
        val result = hostState.showSnackbar(
            message = message,
            actionLabel = undoLabel,
            withDismissAction = true,
            duration = snackBarNote.duration
        )
        // Undo runs only when the action was tapped. Timing out or using the dismiss button skips
        // it.
        if (result == SnackbarResult.ActionPerformed && snackBarNote.onUndo != null) {
            // execute the undo callback
            Log.i("undo", snackBarNote.messageId)
            snackBarNote.onUndo.invoke()
        }
    }
}

@Preview(showBackground = false)
@Composable
private fun PreviewDetailOverlay() {
    TidesWeatherTheme {
        DetailScreenContent(
            state = DetailState(isLoading = false),
            onEvent = {}
        )
    }
}

@Preview(showBackground = false)
@Composable
private fun PreviewDetailOverlayDownload() {
    TidesWeatherTheme {
        DetailScreenContent(
            state = DetailState(isLoading = false, isDownloading = true),
            onEvent = {}
        )
    }
}
