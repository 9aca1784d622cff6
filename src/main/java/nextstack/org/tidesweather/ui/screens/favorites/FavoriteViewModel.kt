/*
 * Backs the favorites screen: it keeps a FavoriteState holding settings, stations, page, end flag
 * and login prompt, and turns screen events into state updates or one-off effects. getFavorites
 * must run first. It loads settings and resets paging. If a user is logged in, it fetches page 0.
 * After that, LoadNext pulls more pages through the paginator. The paginator reads and advances
 * the same page value held in state.
 */
package nextstack.org.tidesweather.ui.screens.favorites

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nextstack.org.common.models.station.Station
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.favorites.states.FavoriteEffect
import nextstack.org.tidesweather.ui.screens.favorites.states.FavoriteEvent
import nextstack.org.tidesweather.ui.screens.favorites.states.FavoriteState
import nextstack.org.tidesweather.ui.utils.paging.DefaultPaginator

class FavoriteViewModel(
    private val getFavoritesUseCase: GetFavoritesUseCase,
    private val deleteFavoriteUseCase: DeleteFavoriteUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val isLoggedInUseCase: GetIsLoggedInUseCase,
) : BaseViewModel<FavoriteState, FavoriteEffect, FavoriteEvent>(FavoriteState.initial) {

    /**
     * Page keys live in state, not in the paginator. initialKey is read once, when the view model
     * is built. getNextKey adds one to the current state page, so a state page of 2 yields 3. A
     * failed request is sent as an Error effect, with empty text when there is no message.
     */
    private val paginator: DefaultPaginator<Int, Station> =
        DefaultPaginator(
            initialKey = stateUi.value.page,
            onLoadUpdated = {},
            onRequest = { nextPage ->
                getFavoritesUseCase.invoke(nextPage)
            },
            getNextKey = {
                stateUi.value.page + 1
            },
            onError = {
                sendEffect(FavoriteEffect.Error(ErrorStates.ErrorWithMessage(it?.message.orEmpty())))
            },
            onSuccess = { items, newKey ->
                obtainState { state ->
                    val newListItems = state.stations + items
                    // New items are appended to the shown list, and distinctBy keeps only the
                    // first station per id, so overlapping pages add no duplicates. A page with no
                    // items marks the end.
                    state.copy(
                        stations = newListItems.distinctBy { station -> station.id },
                        page = newKey,
                        isEndReached = items.isEmpty(),
                    )
                }
            },
        )

    /**
     * Deletes by id, using an empty string when the id is null. The station is removed from the
     * local list only after the delete succeeds, and remove matches by equality.
     */
    private fun changeItemFavoriteState(station: Station) {
        launchOnIO(
            action = {
                deleteFavoriteUseCase.invoke(station.id.orEmpty())
            },
            onSuccess = {
                obtainState { state ->
                    state.copy(
                        stations = state.stations.toMutableList().apply {
                            // Removes only the first equal element. If none matches, the list
                            // stays unchanged.
                            remove(station)
                        },
                    )
                }
            },
        )
    }

    private fun loadNext() {
        viewModelScope.launch {
            paginator.loadNextItems()
        }
    }

    fun getFavorites() {
        launchOnIO(
            showLoading = false,
            action = {
                getSettingsUseCase.invoke()
            },
            onSuccess = { settings ->
                obtainState { state ->
                    state.copy(
                        settings = settings,
                    )
                }
            },
        )

        // Resetting to page 0 means the next LoadNext asks for page 1, because getNextKey adds
        // one.
        obtainState { state ->
            state.copy(page = 0, isEndReached = false)
        }

        // A logged-out user gets an empty list and the login prompt, and the method returns before
        // any favorites request.
        if (!isLoggedInUseCase.invoke()) {
            obtainState { state ->
                state.copy(
                    stations = emptyList(),
                    showLoginRequest = true,
                )
            }

            return
        }

        obtainState { state ->
            state.copy(showLoginRequest = false)
        }

        // The first page replaces the list outright instead of merging, so a refresh drops any
        // pages loaded before.
        launchOnIO(
            action = {
                getFavoritesUseCase.invoke(0)
            },
            onSuccess = {
                obtainState { state ->
                    state.copy(
                        stations = it,
                    )
                }
            },
        )
    }

    override fun onLoadingStateChange(isVisible: Boolean) {
        sendEffect(FavoriteEffect.Loading(if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED))
    }

    override fun sendEvent(event: FavoriteEvent) {
        when (event) {
            is FavoriteEvent.OnFavorite -> changeItemFavoriteState(event.station)
            is FavoriteEvent.OnTideItem -> sendEffect(FavoriteEffect.NavigateToDetail(event.station))
            FavoriteEvent.LoadNext -> loadNext()
            FavoriteEvent.OnLoginRequestApproved -> sendEffect(FavoriteEffect.NavigateToLogin)
            // Canceling only hides the prompt, and the list stays empty.
            FavoriteEvent.OnLoginRequestCanceled -> obtainState { state ->
                state.copy(
                    showLoginRequest = false,
                )
            }
        }
    }

    /**
     * A null message becomes empty text.
     */
    override fun showSnackBar(message: String?) {
        sendEffect(FavoriteEffect.Error(ErrorStates.ErrorWithMessage(message.orEmpty())))
    }
}
