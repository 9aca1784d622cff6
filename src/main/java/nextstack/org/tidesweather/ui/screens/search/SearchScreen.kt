/*
 * Draws the station search screen from the SearchState that SearchViewModel exposes, and sends
 * user actions back to it as SearchEvent values through sendEvent. SearchScreen collects the state
 * and hands it to SearchScreenContent. SearchScreenContent picks one body: paged search results, a
 * no-match prompt with a suggest button, a loading spinner, recent stations, or an empty prompt.
 * The search bar sits below that body, and a login dialog is added when the state asks for it.
 * Result rows request the next page as the last row is composed. While the screen is in
 * composition, the status bar takes the theme background color.
 */
package nextstack.org.tidesweather.ui.screens.search

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.accompanist.systemuicontroller.rememberSystemUiController

import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.CircularIconButton
import nextstack.org.tidesweather.ui.components.ConfirmationRequiredDialog
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.components.TideSearch
import nextstack.org.tidesweather.ui.screens.search.states.SearchEvent
import nextstack.org.tidesweather.ui.screens.search.states.SearchState
import nextstack.org.tidesweather.ui.theme.border
import nextstack.org.tidesweather.ui.theme.placeholder
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun SearchScreen(viewModel: SearchViewModel) {
	// collectAsState recomposes the screen each time the view model emits a new SearchState, so
	// every branch below always reads the latest snapshot.
	val state by viewModel.stateUi.collectAsState()
	// The bound method reference is the only way content reaches the view model, which keeps
	// SearchScreenContent previewable with any state and a no-op handler.
	SearchScreenContent(state, viewModel::sendEvent)
}

@Composable
private fun SearchScreenContent(state: SearchState, onEvent: (SearchEvent) -> Unit) {

	BoxMain(
		surfaceColor = MaterialTheme.colors.surface,
	) {
		val systemUiController = rememberSystemUiController()
		val onBackgroundColor = MaterialTheme.colors.background
		val isLightColors = MaterialTheme.colors.isLight

		// Keying on Unit runs the effect once each time this content enters composition. The value
		// returned by the block is the dispose handler that runs when the screen leaves.
		DisposableEffect(Unit) {
			systemUiController.setStatusBarColor(onBackgroundColor, isLightColors)
			StatusBarRestore(systemUiController, onBackgroundColor, isLightColors)
		}

		Column(
			modifier = Modifier
				.fillMaxSize()
				.background(MaterialTheme.colors.surface)
				.padding(horizontal = MaterialTheme.spacing.large),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {

			Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

			// weight(1f) gives this box all height left over after the spacers and the bottom bar,
			// so the search bar stays pinned at the bottom whichever branch is shown.
			Box(
				modifier = Modifier
					.weight(1f)
					.fillMaxWidth(),
				contentAlignment = Alignment.TopStart
			) {
				// Branches are tested in order, so results win over everything else. For example,
				// with no stations and inputSearch "brest", the suggest prompt shows even when
				// recent stations exist. The spinner and the recent list only appear while the
				// query is empty.
				when {
					state.stations.isNotEmpty() -> {
						LazyColumn {
							// No item key is given, so rows are tracked by position.
							itemsIndexed(state.stations) { row, station ->
								// Composing the last loaded station asks for the next page.
								if (row >= state.stations.size - 1 && !state.endReached && !state.isLoading) {
									onEvent(SearchEvent.LoadNext)
								}
								StationSearchRow(
									station = station,
									onFavoriteClick = { onEvent(SearchEvent.OnToggleFavorite(station)) },
									onClick = { onEvent(SearchEvent.OnItemClick(station)) },
									modifier = Modifier.fillMaxWidth()
								)
								// Dividers go only between rows. Three stations get dividers after
								// rows 0 and 1.
								if (row != state.stations.lastIndex) {
									Divider(color = MaterialTheme.colors.border, thickness = 0.5.dp)
								}
							}
						}
					}

					// Reached only when there are no stations for a non-empty query.
					state.inputSearch.isNotEmpty() -> {
						LazyColumn(
							modifier = Modifier.fillMaxHeight(),
							verticalArrangement = Arrangement.Center,
							horizontalAlignment = Alignment.CenterHorizontally
						) {
							item(content = ComposableSingletonsSearchScreen.`lambda$1745200452`)
							item {
								Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
								// The button takes a string resource id rather than text.
								TideButton(text = R.string.btn_suggest_station) {
									onEvent(SearchEvent.OnSuggestStation)
								}
							}
						}
					}

					// A null recent list means it has not been loaded yet, which is different from
					// an empty list. After this branch the compiler treats recentStations as
					// non-null.
					state.recentStations == null -> {
						Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
							CircularProgressIndicator(
								modifier = Modifier.size(32.dp),
								color = MaterialTheme.colors.primary,
								strokeWidth = 2.dp
							)
						}
					}

					state.recentStations.isNotEmpty() -> {
						val recentStations = state.recentStations

						Column(
							modifier = Modifier,
							verticalArrangement = Arrangement.Top,
							horizontalAlignment = Alignment.Start
						) {

							Row(
								modifier = Modifier
									.padding(top = MaterialTheme.spacing.large)
									.fillMaxWidth()
									.height(IntrinsicSize.Min),
								horizontalArrangement = Arrangement.SpaceBetween,
								verticalAlignment = Alignment.CenterVertically
							) {

								Text(
									text = stringResource(id = R.string.label_recent),
									color = MaterialTheme.colors.placeholder,
									style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold)
								)

							}

							Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))

							LazyColumn {
								// Recent rows pass a blank region as null, so RecentStationRow
								// shows only the title.
								itemsIndexed(recentStations) { row, station ->
									RecentStationRow(
										title = station.title.orEmpty(),
										region = station.region?.takeIf { it.isNotBlank() },
										modifier = Modifier.clickable {
											onEvent(SearchEvent.OnItemClick(station))
										}
									)
									if (row != recentStations.lastIndex) {
										Divider(color = MaterialTheme.colors.border, thickness = 0.5.dp)
									}
								}
							}
						}
					}

					else -> {
						// Empty but non-null recent list with no query: a prompt to search.
						LazyColumn(
							modifier = Modifier.fillMaxHeight(),
							verticalArrangement = Arrangement.Center,
							horizontalAlignment = Alignment.CenterHorizontally
						) {
							item(content = ComposableSingletonsSearchScreen.`lambda$-1909230684`)
						}
					}
				}
			}

			Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

			// The bar holds no text itself. Each keystroke becomes OnInputNewSearch, and the field
			// shows whatever inputSearch the next state carries.
			SearchBottomBar(
				modifier = Modifier.padding(bottom = 32.dp),
				inputSearch = state.inputSearch,
				onInputChange = { onEvent(SearchEvent.OnInputNewSearch(it)) },
				onSearchDone = { onEvent(SearchEvent.OnSearchDone) },
				onClearSearchInput = { onEvent(SearchEvent.OnClearSearchInput) },
				onCancel = { onEvent(SearchEvent.OnCancel) }
			)

			// The dialog is drawn as long as the flag is set. Confirm and dismiss only send
			// events, so closing it depends on the view model clearing the flag.
			if (state.showLoginMessage) {
				ConfirmationRequiredDialog(
					message = state.loginMessageRes,
					confirmButtonText = R.string.btn_login,
					dismissButtonText = R.string.btn_later,
					onConfirm = { onEvent(SearchEvent.OnLoginRequestApproved) },
					onDismiss = { onEvent(SearchEvent.OnLoginRequestCanceled) },
				)
			}
		}
	}
}

/**
 * Stateless search row. Each field and button callback is forwarded unchanged, and the close
 * button sits at a fixed 42 dp beside the field, which takes the remaining width.
 */
@Composable
private fun SearchBottomBar(
	modifier: Modifier = Modifier,
	inputSearch: String,
	onInputChange: (String) -> Unit,
	onSearchDone: () -> Unit,
	onClearSearchInput: () -> Unit,
	onCancel: () -> Unit,
) {
	Row(
		modifier = modifier
			.fillMaxWidth()
			.height(IntrinsicSize.Min),
		horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.medium),
		verticalAlignment = Alignment.CenterVertically
	) {
		TideSearch(
			modifier = Modifier.weight(1f),
			value = inputSearch,
			onValueChange = onInputChange,
			placeholderRes = R.string.hint_stations_and_locations,
			containerHeight = 44.dp,
			onSearch = onSearchDone,
			clearIconId = R.drawable.ic_clear,
			onClear = onClearSearchInput
		)

		CircularIconButton(
			iconRes = R.drawable.ic_close,
			contentDescription = stringResource(R.string.content_description_close),
			tint = MaterialTheme.colors.onBackground,
			size = 42.dp,
			iconSize = 22.dp,
			onClick = onCancel
		)
	}
}

/**
 * One search result. A null isFavorite counts as not favorite. The row and the favorite icon have
 * separate click handlers, so tapping the icon toggles the favorite instead of opening the
 * station.
 */
@Composable
private fun StationSearchRow(
	station: Station,
	onClick: () -> Unit,
	onFavoriteClick: () -> Unit,
	modifier: Modifier = Modifier,
) {
	val isFavorite = station.isFavorite == true

	Row(
		modifier = modifier
			.clickable(onClick = onClick)
			.padding(vertical = 10.dp),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically
	) {

		// Shared by both icons, and reused for the favorite ripple radius (20 - 2 = 18 dp).
		val iconHeightSize = 20.dp
		Icon(
			painter = painterResource(R.drawable.ic_pin),
			contentDescription = stringResource(id = R.string.content_description_tide_icon),
			modifier = Modifier.height(iconHeightSize),
			tint = MaterialTheme.colors.onBackground
		)

		Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))

		Column(
			modifier = Modifier.weight(1f),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {

			Text(
				text = station.title?.capitalizeEachWord() ?: "",
				color = MaterialTheme.colors.onBackground,
				style = MaterialTheme.typography.body1.copy(fontSize = 14.sp),
				overflow = TextOverflow.Ellipsis,
				maxLines = 1
			)

			// A null or blank region drops the second line, so the row shrinks to the title only.
			val region = station.region?.takeIf { it.isNotBlank() }
			if (region != null) {
				Text(
					text = region,
					color = MaterialTheme.colors.placeholder,
					style = MaterialTheme.typography.body2.copy(fontSize = 12.sp),
					overflow = TextOverflow.Ellipsis,
					maxLines = 1
				)
			}
		}

		Icon(
			painter = painterResource(if (isFavorite) R.drawable.ic_favorite_fill else R.drawable.ic_favorite),
			contentDescription = stringResource(R.string.content_description_favorite),
			modifier = Modifier
				.height(iconHeightSize)
				.padding(start = MaterialTheme.spacing.medium)
				.then(
					Modifier.clickable(
						interactionSource = remember { MutableInteractionSource() },
						indication = ripple(
							bounded = false,
							radius = iconHeightSize - 2.dp,
							color = MaterialTheme.colors.primary.copy(alpha = 0.2f)
						),
						onClick = onFavoriteClick,
					)
				),
			tint = MaterialTheme.colors.primary
		)
	}
}

/**
 * A recent station row, drawn entirely in the placeholder color and without a favorite icon. Its
 * click comes in through the modifier from the caller.
 */
@Composable
private fun RecentStationRow(
	title: String,
	region: String? = null,
	modifier: Modifier = Modifier
) {

	Row(
		modifier = modifier
			.fillMaxWidth()
			.padding(vertical = 10.dp),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically
	) {

		Icon(
			painter = painterResource(R.drawable.ic_pin),
			contentDescription = stringResource(id = R.string.content_description_search),
			modifier = Modifier.height(18.dp),
			tint = MaterialTheme.colors.placeholder
		)

		Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))

		Column(
			modifier = Modifier.weight(1f),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {

			Text(
				text = title.capitalizeEachWord(),
				color = MaterialTheme.colors.placeholder,
				style = MaterialTheme.typography.body1.copy(fontSize = 14.sp),
				overflow = TextOverflow.Ellipsis,
				maxLines = 1
			)

			// isNullOrBlank also lets the compiler treat region as a non-null String inside the
			// block.
			if (!region.isNullOrBlank()) {
				Text(
					text = region,
					color = MaterialTheme.colors.placeholder,
					style = MaterialTheme.typography.body2.copy(fontSize = 12.sp),
					overflow = TextOverflow.Ellipsis,
					maxLines = 1
				)
			}
		}
	}
}

/**
 * Centered empty-state block: a 120 dp image above a title and a message, both given as string
 * resource ids so callers can reuse it for different empty cases.
 */
@Composable
internal fun SearchEmptyState(@StringRes titleRes: Int, @StringRes messageRes: Int) {
	Column(
		modifier = Modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.CenterHorizontally
	) {

		Image(
			painter = painterResource(R.drawable.ic_search_empty),
			contentDescription = stringResource(R.string.content_description_search),
			modifier = Modifier.size(120.dp)
		)

		Spacer(modifier = Modifier.height(6.dp))

		Text(
			text = stringResource(id = titleRes),
			color = MaterialTheme.colors.onSurface,
			style = MaterialTheme.typography.h4
				.copy(
					fontSize = 20.sp,
					fontWeight = FontWeight.SemiBold
				),
			textAlign = TextAlign.Center
		)

		Spacer(modifier = Modifier.height(8.dp))

		Text(
			text = stringResource(id = messageRes),
			modifier = Modifier.padding(horizontal = 32.dp),
			color = MaterialTheme.colors.onSurface,
			style = MaterialTheme.typography.body1
				.copy(fontSize = 16.sp, fontWeight = FontWeight.Normal),
			textAlign = TextAlign.Center
		)
	}
}

@Composable
@Preview(showBackground = true)
private fun SearchScreenPreview() {
	// Renders the initial state with an event handler that ignores every event.
	SearchScreenContent(state = SearchState.initial) {}
}
