package nextstack.org.tidesweather.ui.screens.detail.page

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.domain.repositories.AuthRepository
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

class DetailViewModel(
    private val stationId: String,
    private val getStationUseCase: GetStationUseCase,
    private val context: Context,
    private val stationCacheManager: StationCacheManager,
    private val authRepository: AuthRepository,
    private val isLoggedIn: Boolean,
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {

    private companion object

    private var isPremium: Boolean = false

    private var isLoadingStation: Boolean = false

    /**
     * Called when internet connection becomes available
     * Checks if the successfully downloaded station is outdated and updates the state accordingly
     */
    fun checkOutdatedStatusOnInternetAvailable() {
        // Snapshot the state once; without a loaded station there is nothing to compare, so the
        // check is skipped.
        val currentState = stateUi.value
        val station = currentState.station ?: return

        viewModelScope.launch(Dispatchers.IO) {
            // Any failure in the steps below leaves the state unchanged.
            try {
                // The stored user id is only used when fetching the current user fails
                val userId = if (isLoggedIn) {
                    try {
                        // A missing user or an empty flow gives "unknown user" directly; the
                        // stored id is not consulted in that case.
                        authRepository.getUser().firstOrNull()?.id ?: "unknown user"
                    } catch (e: Exception) {
                        authRepository.getStoredUserId() ?: "unknown user"
                    }
                } else {
                    "unknown user"
                }
                // Only stations whose download for this user key finished with SUCCESS are checked
                // for being outdated.
                val status = DownloadStatus.loadForAnyUser(context, stationId, userId)
                if (status != DownloadStatus.SUCCESS) {
                    return@launch
                }

                // With no cached copy there is nothing to compare against, so the check stops
                // here.
                val cached = stationCacheManager.getCachedStationById(stationId) ?: return@launch
                // The use case is only called for a station with both coordinates set.
                if (station.latitude == null || station.longitude == null) return@launch

                // The result is not used; an empty result only stops the check before any state
                // change.
                getStationUseCase(station).firstOrNull() ?: return@launch

                val isOutdated = stationCacheManager.isStationOutdated(cached)

                // State changes are applied on the main thread, not on the IO worker.
                withContext(Dispatchers.Main) {
                    applyOutdatedStatus(isOutdated)
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    override fun sendEvent(event: DetailEvent) {
        when (event) {
            is DetailEvent.OnBack -> {
                sendEffect(DetailEffect.NavigateBack)
                return
            }

            is DetailEvent.OnNavigateToExplore -> {
                sendEffect(DetailEffect.NavigateToExplore)
                return
            }

            is DetailEvent.OnNavigateToMore -> {
                sendEffect(DetailEffect.NavigateToMore)
                return
            }

            is DetailEvent.OnNavigateToSearch -> {
                sendEffect(DetailEffect.NavigateToSearch)
                return
            }

            is DetailEvent.OnFavorite -> {
                toggleFavorite(station = event.station)
                return
            }

            is DetailEvent.OnList -> {
                updateListViewState()
                return
            }

            is DetailEvent.OnTabSelected -> {
                onNewTabSelected(selectedTab = event.tab)
                return
            }

            is DetailEvent.OnDaySelected -> {
                pickSolunarData(astronomy = event.astronomy)
                return
            }

            is DetailEvent.OnChartDetail -> {
                pickChartDetailDayData(index = event.index)
                return
            }

            is DetailEvent.OnChartScrollNearItem -> {
                handleChartScrollNearItem(astronomyIndex = event.astronomyIndex)
                return
            }

            is DetailEvent.OnWaveScrollNearItem -> {
                handleWaveScrollNearItem(cardIndex = event.cardIndex)
                return
            }

            is DetailEvent.OnOverviewScrollNearItem -> {
                handleOverviewScrollNearItem(dateIndex = event.dateIndex)
                return
            }

            is DetailEvent.OnUpdateSubscription -> {
                // The flag and the state are both set, so later reads of isPremium agree with the
                // UI.
                isPremium = true
                obtainState { it.copy(isPremium = true, isOpenPremium = true) }
                return
            }

            is DetailEvent.OnCalendarDaySelected -> {
                pickCalendarDayData(astronomy = event.astronomy)
                return
            }

            is DetailEvent.OnLoginRequestApproved -> {
                // The login prompt is closed before navigating, so it is not shown again on
                // return.
                obtainState {
                    it.copy(
                        isOpenLogin = false,
                    )
                }
                sendEffect(DetailEffect.NavigateToLogin)
                return
            }

            is DetailEvent.OnLoginRequestCanceled -> {
                obtainState {
                    it.copy(
                        isOpenLogin = false,
                    )
                }
                return
            }

            is DetailEvent.OnJumpedToDestination -> {
                // Clear the flag once the jump is done, so it happens only once per request.
                obtainState { it.copy(shouldJumpToDestination = false) }
                return
            }

            is DetailEvent.OnReturnToToday -> {
                returnToToday()
                return
            }

            is DetailEvent.OnDisposeScrollerState -> Unit

            is DetailEvent.OnDayTimeSelected -> {
                pickChartDayData(index = event.index)
                return
            }

            is DetailEvent.OnCurrentDayUpdated -> {
                obtainState {
                    it.copy(currentDay = event.index)
                }
                return
            }

            is DetailEvent.OnNavigateToStationDetail -> {
                sendEffect(DetailEffect.NavigateToStationDetail(event.stationId, event.selectedTab.name))
                return
            }

            is DetailEvent.OnNavigateToStationLocation -> {
                // Navigation to the location is ignored while isLoadingStation is true.
                if (!isLoadingStation) sendEffect(DetailEffect.NavigateToStationLocation(event.station))
                return
            }

            is DetailEvent.OnDownload -> {
                handleDownload(station = event.station)
                return
            }

            is DetailEvent.OnSettingsClicked -> {
                sendEffect(DetailEffect.NavigateToSettingBottomSheet)
                return
            }

            is DetailEvent.OnGetPremiumClicked -> {
                // The entry point tells the paywall which UI element opened it.
                openPaywall(entryPoint = "restricted_month_tab_date")
                return
            }

            is DetailEvent.OnPremiumPromoClicked -> {
                openPaywall(entryPoint = "premium_banner")
                return
            }
        }
    }

    private fun openPaywall(entryPoint: String) {
        sendEffect(DetailEffect.NavigateToPremium(entryPoint))
    }
}
