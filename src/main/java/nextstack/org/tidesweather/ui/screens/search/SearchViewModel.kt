/*
 * Drives the station search screen by turning input, clicks and favorite toggles into state
 * changes and one-shot effects through the base view model's obtainState and sendEffect. Each
 * keystroke waits half a second and then searches the first page. A paginator appends later pages,
 * reading the query and page number from state. Separately, recent stations are combined with
 * favorites and settings into a capped list. Favorite toggles change the visible list at once and
 * are reverted if the add or delete call fails.
 */
package nextstack.org.tidesweather.ui.screens.search

import android.app.Activity
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import nextstack.org.common.models.Success
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.domain.review.FavoritesReviewTriggerManager
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.searchstations.SearchStationsUseCase
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.search.states.SearchEffect
import nextstack.org.tidesweather.ui.screens.search.states.SearchEvent
import nextstack.org.tidesweather.ui.screens.search.states.SearchState
import nextstack.org.tidesweather.ui.utils.InAppReviewManager
import nextstack.org.tidesweather.ui.utils.paging.DefaultPaginator

class SearchViewModel(
    private val searchStationsUseCase: SearchStationsUseCase,
    private val addFavoriteUseCase: AddFavoriteUseCase,
    private val deleteFavoriteUseCase: DeleteFavoriteUseCase,
    private val getRecentStationsUseCase: GetRecentStationsUseCase,
    private val getFavoritesUseCase: GetFavoritesUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val isLoggedInUseCase: GetIsLoggedInUseCase,
    private val favoritesReviewTriggerManager: FavoritesReviewTriggerManager,
    private val reviewManager: InAppReviewManager,
) : BaseViewModel<SearchState, SearchEffect, SearchEvent>(SearchState.Companion.initial) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs before
     * paginator below exists; nothing called from here may touch paginator.
     */
    init {
        observeRecentStations()
    }

    /**
     * Every callback reads live state rather than captured values: onRequest searches with the
     * current inputSearch, and getNextKey adds one to the stored page, so state page 2 yields key
     * 3, which onSuccess then stores back as page.
     */
    private val paginator = DefaultPaginator<Int, Station>(
        initialKey = stateUi.value.page,
        onLoadUpdated = { },
        onRequest = { nextPage ->
            searchStationsUseCase(stateUi.value.inputSearch, nextPage)
        },
        getNextKey = {
            stateUi.value.page + 1
        },
        onError = {
            sendEffect(
                SearchEffect.Error(
                    errorState = ErrorStates.ErrorWithMessage(
                        it?.message
                    )
                )
            )
        },
        onSuccess = { items, newKey ->
            obtainState {
                // Pages are appended and then deduplicated by id, keeping the first copy: [A, B]
                // plus [B, C] gives [A, B, C]; all stations with a null id share one key, so only
                // the first survives. An empty page marks the end.
                it.copy(
                    stations = (it.stations + items).distinctBy { station -> station.id },
                    endReached = items.isEmpty(),
                    page = newKey
                )
            }
        }
    )

    /**
     * Routes each UI event to exactly one handler; the when is exhaustive over SearchEvent, so a
     * new event type must be handled here.
     */
    override fun sendEvent(event: SearchEvent) {
        when (event) {
            is SearchEvent.OnInputNewSearch -> handleInputNewSearch(event.search)
            is SearchEvent.OnItemClick -> handleItemClick(event.station)
            is SearchEvent.OnToggleFavorite -> toggleFavorite(event.station)

            SearchEvent.OnCancel -> cancelResultList()
            SearchEvent.OnClearSearchInput -> handleClearSearchInput()
            SearchEvent.OnSearchDone -> search()
            SearchEvent.LoadNext -> loadNext()
            SearchEvent.OnSuggestStation -> handleSuggestStation()
            SearchEvent.OnLoginRequestApproved -> handleLoginRequestApproved()
            SearchEvent.OnLoginRequestCanceled -> handleLoginRequestCanceled()
        }
    }

    /**
     * Base-class loading visibility is surfaced to the UI as a Loading effect.
     */
    override fun onLoadingStateChange(isVisible: Boolean) {
        sendEffect(SearchEffect.Loading(if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED))
    }

    /**
     * Base-class messages reach the UI as the same Error effect that paging failures use.
     */
    override fun showSnackBar(message: String?) {
        sendEffect(
            SearchEffect.Error(
                errorState = ErrorStates.ErrorWithMessage(
                    errorMessage = message
                )
            )
        )
    }

    /**
     * Both the query and the results are reset before leaving, so the state holds no stale search.
     */
    private fun cancelResultList() {
        obtainState {
            it.copy(
                inputSearch = "",
                stations = emptyList()
            )
        }
        sendEffect(SearchEffect.NavigateBack)
    }

    private fun clearSearchResults() {
        obtainState {
            it.copy(
                stations = emptyList()
            )
        }
    }

    /**
     * Recent stations are untouched; only the results and the query text are cleared.
     */
    private fun handleClearSearchInput() {
        clearSearchResults()

        obtainState {
            it.copy(
                inputSearch = ""
            )
        }
    }

    private fun handleItemClick(station: Station) {
        // Opened from the map: the chosen station goes back to it.
        if (stateUi.value.returnResult) {
            sendEffect(SearchEffect.NavigateBackWithResult(station))
            return
        }
        // Outside return mode, a station with no id cannot open a detail screen and the click does
        // nothing.
        station.id?.let {
            sendEffect(SearchEffect.NavigateToDetail(it, station.region))
        }
    }

    /**
     * The input is stored before the coroutine starts, so the delayed check in updateSearch sees
     * it; every keystroke launches its own coroutine.
     */
    private fun handleInputNewSearch(input: String) {
        obtainState {
            it.copy(
                inputSearch = input
            )
        }
        viewModelScope.launch {
            updateSearch()
        }
    }

    /**
     * Logged-out users get the login prompt state with a suggestion-specific message instead of
     * navigation.
     */
    private fun handleSuggestStation() {
        if (!isLoggedInUseCase()) {
            obtainState {
                it.copy(
                    showLoginMessage = true,
                    loginMessageRes = R.string.label_please_log_in_to_suggest_station,
                )
            }
        } else {
            sendEffect(SearchEffect.NavigateToAddStation)
        }
    }

    /**
     * The prompt is hidden before navigating, so it is not showing on return.
     */
    private fun handleLoginRequestApproved() {
        obtainState {
            it.copy(showLoginMessage = false)
        }
        sendEffect(SearchEffect.NavigateToLogin)
    }

    private fun handleLoginRequestCanceled() {
        obtainState { it.copy(showLoginMessage = false) }
    }

    // Debounces typing before running the search
    private suspend fun updateSearch() {
        // After the wait the current input is read, not the text from when this call started, so a
        // burst of keystrokes within 500 ms all act on the latest text; empty text clears results
        // instead of searching.
        delay(500)
        if (stateUi.value.inputSearch.isEmpty()) {
            clearSearchResults()
        } else {
            search()
        }
    }

    private fun observeRecentStations() {
        // Login status is checked once, when this collection starts, so favorites are fetched only
        // for a user who is already logged in at that point.
        viewModelScope.launch(Dispatchers.IO) {
            val favoritesFlow: Flow<List<Station>> =
                if (!isLoggedInUseCase()) {
                    flowOf(emptyList())
                } else {
                    getFavoritesUseCase(page = 0)
                        .catch { emit(emptyList()) }
                }

            // combine emits only after all three flows have emitted once, then on any later
            // change; each source falls back to an empty list or default settings on error, so one
            // failing source does not stop the list.
            combine(
                getRecentStationsUseCase()
                    .catch { emit(emptyList()) },
                favoritesFlow,
                getSettingsUseCase()
                    .catch { emit(Settings.default) }
            ) { stations, favorites, settings ->
                val favIds: Set<String> = favorites.mapNotNull { it.id }.toSet()
                // Capping comes before filtering, so fewer than nearestCount may show: with
                // nearestCount 5 and two favorites among the first five, three remain. Stations
                // without an id are always kept.
                stations
                    // cap at nearestCount
                    .take(settings.nearestCount)
                    // exclude favorites only when logged in
                    .filter { station -> station.id?.let { it !in favIds } ?: true }
            }
                .distinctUntilChanged()
                .catch {
                    // fail-soft: show empty list rather than crashing
                    obtainState { it.copy(recentStations = emptyList()) }
                }
                .collect { list ->
                    // Populate UI state. This happens independently of search results.
                    obtainState { it.copy(recentStations = list) }
                }
        }
    }

    private fun search() {
        // Paging restarts at page 0, so the paginator's next key from state is 1; first-page
        // results replace the list rather than append.
        obtainState { it.copy(endReached = false, page = 0) }
        val query = stateUi.value.inputSearch

        launchOnIO(
            showLoading = false,
            action = {
                searchStationsUseCase(query, 0)
            },
            onSuccess = {
                obtainState { state ->
                    if (state.inputSearch == query) state.copy(stations = it) else state
                }
            }
        )
    }

    private fun loadNext() {
        viewModelScope.launch {
            // Loads the next page; its results and errors arrive through the paginator callbacks
            // above.
            paginator.loadNextItems()
        }
    }

    private fun toggleFavorite(station: Station) {
        // Logged-out users get the favorite-specific login prompt and no change is made.
        if (!isLoggedInUseCase()) {
            obtainState {
                it.copy(
                    showLoginMessage = true,
                    loginMessageRes = R.string.label_please_log_in_to_add_a_station_as_a_favorite
                )
            }
            return
        }
        // A station without an id cannot be toggled; a null isFavorite counts as not a favorite.
        val stationId = station.id ?: return
        val wasFavorite = station.isFavorite == true
        val newFav = !wasFavorite

        fun updateList(input: List<Station>, id: String, newFav: Boolean): List<Station> =
            input.map { s -> if (s.id == id) s.copy(isFavorite = newFav) else s }

        // The visible list changes before the request runs, so the UI reflects the toggle at once.
        obtainState { it.copy(stations = updateList(stateUi.value.stations, stationId, newFav)) }

        // A review prompt is requested only after a successful add, and only when the trigger
        // manager reports eligibility for this station.
        launchOnIO<Success>(
            action = {
                if (newFav) addFavoriteUseCase(stationId) else deleteFavoriteUseCase(stationId)
            },
            onSuccess = {
                if (newFav && favoritesReviewTriggerManager.onFavoriteAddedAndCheckEligibility(
                        stationId
                    )
                ) {
                    sendEffect(SearchEffect.RequestInAppReviewForFavorites)
                }
            },
            messageError = {
                obtainState { it.copy(stations = updateList(stateUi.value.stations, stationId, !newFav)) }
            }
        )
    }

    /**
     * Requests an in-app review if the user is eligible.
     * @param activity The activity to use for the review prompt.
     */
    suspend fun requestReviewIfEligible(activity: Activity) {
        // Delegates to the review manager, which decides eligibility and shows the prompt on the
        // given activity.
        reviewManager.requestReviewIfEligible(activity)
    }
}
