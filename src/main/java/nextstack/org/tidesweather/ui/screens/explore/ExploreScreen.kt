/*
 * Collects the view model's UI state as Compose state and draws the explore screen from it,
 * sending every user action back as an ExploreEvent through the view model's sendEvent. The
 * content composable derives which of the nearest, recent and offline sections to show and hands
 * these flags, with the station lists, to ExploreConstraintLayoutContent. The bottom overlay
 * measures its own height and feeds it back as the list's reserved height, so the list's spacing
 * follows the overlay after the first layout pass. A login dialog is drawn for as long as the
 * state asks for it, and its buttons report approval or cancellation as events. The top bar,
 * section header and skeleton placeholders are internal for use by the layout content.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.ConfirmationRequiredDialog
import nextstack.org.tidesweather.ui.components.PremiumPromoBanner
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun ExploreScreen(viewModel: ExploreViewModel) {
    // collectAsState recomposes the screen each time the state flow emits a new value.
    val stateUi by viewModel.stateUi.collectAsState()

    ExploreScreenContent(
        state = stateUi,
        onAction = { viewModel.sendEvent(it) },
    )
}

/**
 * The top bar, the station list and the enable-location prompt share one ConstraintLayout; the
 * search, map and settings bar and the premium banner float over the list's bottom, which keeps
 * their height free.
 */
@Composable
private fun ExploreScreenContent(
    state: ExploreState,
    onAction: (ExploreEvent) -> Unit,
) {
    val hasFavorites = state.favoriteStations.isNotEmpty()
    val hasStationsInMainList = state.data.isNotEmpty()
    val isOfflineStationsMode = state.isShowingOfflineStations
    // Starts at 0, so the first frame reserves no room; once onSizeChanged reports the overlay's
    // height the screen recomposes with the real value.
    var overlayHeightPx by remember { mutableIntStateOf(0) }
    // Held with remember, not rememberSaveable, so a dismissed banner returns after a
    // configuration change or when the screen leaves composition.
    var isPromoDismissed by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            // ExploreConstraintLayoutContent returns a lambda that is invoked at once inside this
            // ConstraintLayout scope. Offline mode shows only the offline section, and only when
            // the list has stations; otherwise nearest is shown whenever isShowingNearestStations
            // is set, even with an empty list, and recent only with stations, e.g. not nearest,
            // not offline and an empty list shows no section.
            ExploreConstraintLayoutContent(
                scope = this,
                onAction = onAction,
                exploreState = state,
                hasFavorites = hasFavorites,
                hasStationsInMainList = hasStationsInMainList,
                overlayReservedHeight = with(LocalDensity.current) { overlayHeightPx.toDp() },
                isOfflineStationsMode = isOfflineStationsMode,
                shouldHideStations = state.hideStationsWhileOffline,
                shouldShowNearestSection = state.isShowingNearestStations && !isOfflineStationsMode,
                shouldShowRecentSection = !state.isShowingNearestStations && !isOfflineStationsMode && hasStationsInMainList,
                shouldShowOfflineSection = isOfflineStationsMode && hasStationsInMainList,
                stationList = state.data,
                favoritesForSection = state.favoriteStations,
            )()
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .onSizeChanged { overlayHeightPx = it.height }
                .padding(MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.small),
        ) {
            // Premium users never see the banner; others see it until dismissed in this
            // composition.
            if (!state.isPremiumUser && !isPromoDismissed) {
                PremiumPromoBanner(
                    onPremiumPromoClicked = { onAction(ExploreEvent.OnSubscription) },
                    onBannerDismiss = { isPromoDismissed = true },
                )
            }
            ExploreBottomBar(onAction = onAction)
        }

        // The dialog stays while showLoginDialog is true; its buttons only send events and do not
        // close it themselves.
        if (state.showLoginDialog) {
            ConfirmationRequiredDialog(
                message = R.string.label_please_log_in_to_add_a_station_as_a_favorite,
                confirmButtonText = R.string.btn_login,
                dismissButtonText = R.string.btn_later,
                onConfirm = { onAction(ExploreEvent.OnLoginRequestApproved) },
                onDismiss = { onAction(ExploreEvent.OnLoginRequestCanceled) },
            )
        }
    }
}

/**
 * The more button calls callback; the title's weight pushes that button to the row's end.
 */
@Composable
internal fun ExploreTopBar(
    modifier: Modifier = Modifier,
    callback: () -> Unit,
) {
    Row(
        modifier = modifier.padding(horizontal = MaterialTheme.spacing.large),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_tide_logo),
            contentDescription = stringResource(R.string.content_description_app_logo),
            modifier = Modifier.size(32.dp),
        )
        Spacer(Modifier.width(MaterialTheme.spacing.small))
        Text(
            text = stringResource(R.string.label_explore),
            style = MaterialTheme.typography.h2,
            color = MaterialTheme.colors.onBackground,
            modifier = Modifier.weight(1f),
        )
        IconButton(onClick = callback) {
            Icon(
                painter = painterResource(R.drawable.ic_more_24),
                contentDescription = stringResource(R.string.label_more),
                tint = MaterialTheme.colors.onBackground,
            )
        }
    }
}

/**
 * The search row takes weight 1, so the map and settings buttons keep their own width at the end;
 * clip comes before background so the surface colour is drawn with the rounded shape.
 */
@Composable
private fun ExploreBottomBar(onAction: (ExploreEvent) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.large)
            .background(MaterialTheme.colors.surface),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .clickable { onAction(ExploreEvent.OnSearch) }
                .padding(MaterialTheme.spacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = stringResource(R.string.content_description_search),
                tint = MaterialTheme.colors.onSurface,
            )
            Spacer(Modifier.width(MaterialTheme.spacing.small))
            Text(
                text = stringResource(R.string.label_search_stations),
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.colors.onSurface,
            )
        }
        IconButton(onClick = { onAction(ExploreEvent.OnMap) }) {
            Icon(
                painter = painterResource(R.drawable.ic_map_16),
                contentDescription = stringResource(R.string.label_station_map),
                tint = MaterialTheme.colors.onSurface,
            )
        }
        IconButton(onClick = { onAction(ExploreEvent.OnSettingsClicked) }) {
            Icon(
                painter = painterResource(R.drawable.ic_settings),
                contentDescription = stringResource(R.string.content_description_settings),
                tint = MaterialTheme.colors.onSurface,
            )
        }
    }
}

@Composable
internal fun StationSectionHeader(
    label: String,
    modifier: Modifier = Modifier,
) {
    // The 16.dp top and 8.dp bottom padding are added to whatever modifier the caller passes.
    Text(
        text = label,
        style = MaterialTheme.typography.h6,
        color = MaterialTheme.colors.onSurface,
        modifier = modifier.padding(top = 16.dp, bottom = 8.dp),
    )
}

/**
 * Loading placeholder: a column of skeleton tide items.
 */
@Composable
internal fun SkeletonStationCard() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Always five skeleton rows, 8.dp apart, whatever number of items later loads.
        for (i in 0 until 5) {
            ExploreTideItemSkeleton()
        }
    }
}

/**
 * One placeholder row: a 96.dp tall, full-width box in the large shape, filled with onSurface at
 * 8% alpha.
 */
@Composable
internal fun ExploreTideItemSkeleton() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp)
            .clip(MaterialTheme.shapes.large)
            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.08f)),
    )
}
