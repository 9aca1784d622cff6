/*
 * Draws the map screen's overlay: a top bar with back and filter buttons, a bottom search panel
 * that lists matching stations or an empty-result prompt, and a separate title card for the map's
 * bottom sheet. MapHeaderScreen reads the current MapState from the view model and passes it to a
 * private stateless content composable, along with the view model's sendEvent as the callback.
 * Each button press, result click and text change becomes a MapEvent sent back through that
 * callback. The content never changes state itself; it only redraws from the MapState it is given.
 */
package nextstack.org.tidesweather.ui.screens.map

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.CircularIconButton
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.components.TideSearch
import nextstack.org.tidesweather.ui.components.TideSearchItem
import nextstack.org.tidesweather.ui.screens.map.states.MapEvent
import nextstack.org.tidesweather.ui.screens.map.states.MapState
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Entry point that ties the view model to the layout. When showHeader is false, both the top bar
 * and the search panel are left out, leaving only an empty padded box.
 */
@Composable
fun MapHeaderScreen(
    viewModel: MapViewModel,
    showHeader: Boolean = true
) {
    // Collecting the view model's state stream here makes every new MapState recompose the content
    // below with fresh values.
    val state = viewModel.stateUi.collectAsState().value

    // onAction is a method reference to sendEvent, so the content and its child components never
    // hold the view model directly.
    MapHeaderScreenContent(
        state = state,
        showHeader = showHeader,
        onAction = viewModel::sendEvent,
    )
}

/**
 * Stateless layout: everything it shows comes from state, and everything the user does goes out
 * through onAction.
 */
@Composable
private fun MapHeaderScreenContent(
    state: MapState,
    showHeader: Boolean,
    onAction: (MapEvent) -> Unit
) {
    // One focus manager is shared by the search field and the result rows, so a result click can
    // dismiss the keyboard that the field raised.
    val manager = LocalFocusManager.current
    TidesWeatherTheme {
        // Inside the padded full-size box, the top bar is pinned to the top centre and the search
        // panel to the bottom centre.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = MaterialTheme.spacing.extraLarge,
                    bottom = MaterialTheme.spacing.medium
                ),
            contentAlignment = Alignment.TopStart
        ) {
            if (showHeader) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = MaterialTheme.spacing.large)
                        .align(Alignment.TopCenter),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both round buttons use the surface colour in a light theme and
                    // primaryVariant in a dark theme, so they stand out from the map in either
                    // mode.
                    CircularIconButton(
                        iconRes = R.drawable.ic_previous,
                        contentDescription = stringResource(id = R.string.content_description_back),
                        tint = MaterialTheme.colors.onBackground,
                        backgroundColor =
                        if (MaterialTheme.colors.isLight) MaterialTheme.colors.surface
                        else MaterialTheme.colors.primaryVariant
                    ) {
                        onAction(MapEvent.OnBack)
                    }
                    Text(
                        text = stringResource(R.string.label_map),
                        style = MaterialTheme.typography.h4.copy(
                            color = MaterialTheme.colors.onBackground,
                            fontSize = Constants.titleFontSize
                        )
                    )
                    CircularIconButton(
                        iconRes = R.drawable.ic_filter,
                        contentDescription = stringResource(id = R.string.content_description_filter),
                        tint = MaterialTheme.colors.onBackground,
                        backgroundColor =
                        if (MaterialTheme.colors.isLight) MaterialTheme.colors.surface
                        else MaterialTheme.colors.primaryVariant
                    ) {
                        onAction(MapEvent.OnFilter)
                    }
                }
            }

            // Search bar
            if (showHeader) {
                // The lambda passed to the slide animations returns the panel's full height as the
                // offset. The panel therefore rises from one full height below its resting place
                // on enter and sinks back the same distance on exit, fading at the same time.
                AnimatedVisibility(
                    visible = state.isSearchBarVisible,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                    enter = fadeIn() + slideInVertically { it },
                    exit = fadeOut() + slideOutVertically { it }
                ) {
                    // Children stack top to bottom, so any result list or empty-result card sits
                    // above the search input, nearest the bottom.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = MaterialTheme.spacing.large)
                            .padding(bottom = Constants.searchBarBottomPadding),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Searched stations
                        if (state.searchResults.isNotEmpty()) {
                            // The list is capped at Constants.searchResultsMaxHeight, so a long
                            // result list scrolls inside the card instead of pushing the search
                            // field off screen.
                            Card(
                                modifier = Modifier
                                    .heightIn(max = Constants.searchResultsMaxHeight),
                            ) {
                                LazyColumn {
                                    items(state.searchResults) {
                                        Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                                        // The row label falls back to the station's toString when
                                        // its title is null, so no row is ever blank. In both
                                        // cases every word is capitalised.
                                        TideSearchItem(
                                            title = it.title?.capitalizeEachWord()
                                                ?: it.toString().capitalizeEachWord(),
                                            modifier = Modifier.clickable {
                                                // Focus is cleared before the selection event is
                                                // sent, which closes the keyboard as the chosen
                                                // station is handled.
                                                manager.clearFocus()
                                                onAction(MapEvent.OnSelectSearchStation(station = it))
                                            }
                                        )
                                    }
                                }
                            }
                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                        } else if (state.keyword.isNotEmpty() && state.searchedStation == null) {
                            Card {
                                Column(
                                    modifier = Modifier
                                        .height(IntrinsicSize.Min)
                                        .padding(MaterialTheme.spacing.large),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_search_empty),
                                        contentDescription = stringResource(R.string.content_description_search),
                                        modifier = Modifier
                                            .padding(end = MaterialTheme.spacing.medium)
                                    )
                                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                                    Text(
                                        text = stringResource(R.string.message_no_result),
                                        style = MaterialTheme.typography.h4.copy(
                                            fontSize = Constants.noResultFontSize
                                        )
                                    )
                                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                                    // Offers a way to suggest a missing station by sending
                                    // OnSuggestStation. This composable does not handle the event
                                    // itself.
                                    TideButton(
                                        modifier = Modifier,
                                        text = R.string.btn_suggest_station,
                                        onClick = {
                                            onAction(MapEvent.OnSuggestStation)
                                        }
                                    )
                                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                                }
                            }
                            // This spacer keeps the same gap between the card and the search input
                            // that the result list uses.
                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                        }

                        // Search input
                        TideSearch(
                            placeholderRes = R.string.hint_search,
                            value = state.keyword,
                            onValueChange = { onAction(MapEvent.OnSearchStations(it)) },
                            autoFocus = false,
                            focusManager = manager,
                            onSearch = {},
                            onClear = { onAction(MapEvent.OnClearSearchInput) },
                            modifier = Modifier
                                .then(
                                    other = Modifier
                                        .fillMaxWidth()
                                        .height(Constants.searchBarHeight)
                                )
                        )
                    }
                }
            }

        }
    }
}

/**
 * Stand-alone title card for the bottom sheet. Because it applies TidesWeatherTheme itself, its
 * colours and spacing resolve the same way wherever it is placed.
 */
@Composable
fun MapBottomSheetHeader(
    modifier: Modifier = Modifier,
    title: String
) {
    TidesWeatherTheme {
        // Only the top corners use the large spacing radius. The bottom corners take
        // Constants.bottomSheetBottomCornerRadius, so the card can sit on top of the sheet's body.
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(
                topStart = MaterialTheme.spacing.large,
                topEnd = MaterialTheme.spacing.large,
                bottomEnd = Constants.bottomSheetBottomCornerRadius,
                bottomStart = Constants.bottomSheetBottomCornerRadius
            ),
            backgroundColor = MaterialTheme.colors.surface,
            elevation = MaterialTheme.spacing.extraLarge
        ) {
            // The title is capitalised word by word, matching how search results are labelled
            // above.
            Text(
                text = title.capitalizeEachWord(),
                modifier = Modifier.padding(MaterialTheme.spacing.large),
                color = MaterialTheme.colors.onBackground,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        }
    }
}
