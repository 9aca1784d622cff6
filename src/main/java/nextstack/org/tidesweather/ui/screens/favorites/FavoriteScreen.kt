/*
 * Renders the favorites screen: FavoriteScreen collects the view model's state and passes each
 * snapshot, with a callback into viewModel.sendEvent, to a stateless content composable. That
 * composable draws a header, then either a lazy list of saved stations or an empty-state message,
 * and shows a login dialog when the state asks for one. Every user action and every request for
 * the next page goes back to the view model as a FavoriteEvent through onAction. Keeping the
 * content stateless lets the preview render it with FavoriteState.initial and a no-op callback.
 */
package nextstack.org.tidesweather.ui.screens.favorites

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.Image
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.ConfirmationRequiredDialog
import nextstack.org.tidesweather.ui.components.HeaderTitle
import nextstack.org.tidesweather.ui.components.TideItem
import nextstack.org.tidesweather.ui.screens.favorites.states.FavoriteEvent
import nextstack.org.tidesweather.ui.screens.favorites.states.FavoriteState
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun FavoriteScreen(viewModel: FavoriteViewModel) {

	// collectAsState recomposes this screen on each new emission of stateUi, and the by delegate
	// unwraps the current value.
	val stateUi by viewModel.stateUi.collectAsState()

	FavoriteScreenContent(
		state = stateUi,
		onAction = {
			viewModel.sendEvent(it)
		}
	)
}

@Composable
private fun FavoriteScreenContent(
	state: FavoriteState,
	onAction: (FavoriteEvent) -> Unit
) {

	BoxMain {

		ConstraintLayout(
			modifier = Modifier.fillMaxSize()
		) {
			// The list and emptyTitle references are alternatives, and only one of them is
			// constrained in any composition, depending on the branch below.
			val (textTitle, list, emptyTitle) = createRefs()
			// This is remembered at the layout level rather than inside the list branch, so the
			// scroll position lasts across recompositions.
			val lazyListState = rememberLazyListState()

			HeaderTitle(
				modifier = Modifier.constrainAs(textTitle) {
					start.linkTo(parent.start)
					top.linkTo(parent.top, margin = 32.dp)
				},
				title = R.string.label_favorite,
				MaterialTheme.spacing.large
			)

			// An empty station list always shows the placeholder, whatever the loading flag says.
			if (state.stations.isNotEmpty()) {
				LazyColumn(
					modifier = Modifier
						.constrainAs(list) {
							top.linkTo(textTitle.bottom)
							bottom.linkTo(parent.bottom)
							// fillToConstraints sizes the list to span exactly from the header's
							// bottom to the parent's bottom, so it scrolls inside that space.
							height = Dimension.fillToConstraints
						}
						.padding(
							start = MaterialTheme.spacing.large,
							end = MaterialTheme.spacing.large,
							top = MaterialTheme.spacing.small
						),
					state = lazyListState,
					contentPadding = PaddingValues(
						top = MaterialTheme.spacing.medium,
						bottom = MaterialTheme.spacing.extraLarge
					),
					verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.medium)
				) {
					itemsIndexed(state.stations) { index, station ->

						if (index >= state.stations.size - 1 && !state.isEndReached && !state.isLoading) {
							// Paging starts when the last item is composed. With 20 stations,
							// composing index 19 sends LoadNext unless the end has been reached or
							// a load is already running. Because this runs during composition, the
							// isLoading guard is what keeps a single load from being requested
							// again.
							onAction(FavoriteEvent.LoadNext)
						}

						// The moon display is enabled only when the station has at least one
						// extreme point, so null and empty lists both turn it off.
						TideItem(
							station = station,
							settings = state.settings,
							canShowMoon = !station.extremePoints.isNullOrEmpty(),
							onTide = {
								onAction(FavoriteEvent.OnTideItem(it))
							},
							onFavorite = {
								onAction(FavoriteEvent.OnFavorite(it))
							}
						)
					}
				}
			} else {

				Column(
					modifier = Modifier
						.constrainAs(emptyTitle) {
							top.linkTo(textTitle.bottom)
							// The 64 dp bottom margin pulls the vertically centred column upward,
							// away from the bottom edge.
							bottom.linkTo(parent.bottom, margin = 64.dp)
						}
						.fillMaxWidth(),
					verticalArrangement = Arrangement.Center,
					horizontalAlignment = Alignment.CenterHorizontally

				) {
					Image(
						painter = painterResource(id = R.drawable.ic_no_favorite),
						contentDescription = "Email sent",
						modifier = Modifier.fillMaxWidth()
					)
					Text(
						text = stringResource(R.string.label_no_favorites_yet),
						modifier = Modifier.padding(
							horizontal = MaterialTheme.spacing.extraLarge,
							vertical = 0.dp
						),
						color = MaterialTheme.colors.onBackground,
						fontSize = 20.sp,
						style = MaterialTheme.typography.h2
					)

					Text(
						text = stringResource(R.string.label_as_you_search_tap_the_heart_icon_to_save_your_favorite_tide_here),
						modifier = Modifier
							.padding(
								top = MaterialTheme.spacing.medium
							)
							.padding(
								horizontal = MaterialTheme.spacing.extraLarge,
								vertical = 0.dp
							),
						color = MaterialTheme.colors.onBackground,
						textAlign = TextAlign.Center,
						style = MaterialTheme.typography.h5
					)


				}
			}
		}

		// The dialog sits in BoxMain after the layout, so it overlays either branch. Confirm and
		// dismiss only report an event, and the view model decides whether showLoginRequest is
		// cleared.
		if (state.showLoginRequest) {
			ConfirmationRequiredDialog(
				message = R.string.label_please_log_in_to_view_your_favorite_stations,
				confirmButtonText = R.string.btn_login,
				dismissButtonText = R.string.btn_later,
				onConfirm = {
					onAction(FavoriteEvent.OnLoginRequestApproved)
				},
				onDismiss = {
					onAction(FavoriteEvent.OnLoginRequestCanceled)
				}
			)
		}
	}
}

@PreviewLightDark
@Composable
private fun FavoriteScreenContentPreview() {

	// The preview renders the initial state with a callback that ignores every event.
	FavoriteScreenContent(
		state = FavoriteState.initial,
		onAction = {}
	)
}
