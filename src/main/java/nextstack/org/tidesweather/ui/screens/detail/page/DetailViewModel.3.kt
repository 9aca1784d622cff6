package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.firstOrNull
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.repositories.AuthRepository
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.getstationdetail.GetStationByIdUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

class DetailViewModel(
    private val stationId: String,
    private val getStationByIdUseCase: GetStationByIdUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val networkConnectivityManager: NetworkConnectivityManager,
    private val stationCacheManager: StationCacheManager,
    private val authRepository: AuthRepository,
    private val isLoggedIn: Boolean
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {

    private var isLoadingStation = false
    private var isPremium: Boolean = false


    /**
     * Only premium users can cache a station for offline use. Everyone else is sent to the premium
     * screen, tagged "offline_mode".
     */
    private fun handleDownload(station: Station) {
        if (isPremium) {
            // Skip when the station is already downloaded and still up to date
            stateUi.value.also { state ->
                if (station.id == null || (state.downloadStatus == DownloadStatus.SUCCESS && !state.isOutdated())) return
            }

            // LOADING is set before the IO work starts, so the UI shows progress at once.
            obtainState {
                it.copy(downloadStatus = DownloadStatus.LOADING)
            }

            viewModelScope.launch(Dispatchers.IO) {
                val userId = try {
                    // The cache still proceeds without a real id. "unknown user" is used when
                    // logged out, when the user has no id, or when the lookup throws.
                    if (isLoggedIn) authRepository.getUser().firstOrNull()?.id ?: "unknown user"
                    else "unknown user"
                } catch (_: Exception) {
                    "unknown user"
                }

                stationCacheManager.cacheStationDetails(station, userId) { status ->
                    viewModelScope.launch(Dispatchers.Main) {
                        obtainState { it.copy(downloadStatus = status) }
                    }
                }
            }
        } else {
            sendEffect(DetailEffect.NavigateToPremium("offline_mode"))
        }
    }


    override fun onLoadingStateChange(isVisible: Boolean) =
        sendEffect(DetailEffect.Loading(if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED))

    override fun showSnackBar(message: String) =
        sendEffect(DetailEffect.Error(ErrorStates.ErrorWithMessage(message)))


    private fun getStationById() {
        // With no network the remote call is skipped and the station comes straight from the
        // cache.
        if (!networkConnectivityManager.isNetworkAvailable()) {
            loadStationFromCache(true)
            return
        }

        launchOnIO(
            showLoading = false,
            task = { getStationByIdUseCase(stationId) },
            onSuccess = { station ->
                getStationDetails(station, false)
            }, onFailure = {
                this.isLoadingStation = false
                this.loadStationFromCache()
            }, onComplete = {
                this.isLoadingStation = false
                this.loadStationFromCache()
            }
        )
    }

    fun getSettings() {
        // Prevents overlapping loads. The flag is cleared again on both failure and completion.
        if (isLoadingStation) return

        isLoadingStation = true
        obtainState {
            it.copy(loading = false)
        }
        launchOnIO(
            showLoading = false,
            task = { getSettingsUseCase() },
            onSuccess = { settings ->
                obtainState {
                    it.copy(settings = settings)
                }
                loadFavoriteStations()
                loadRecentStations()
                getStationById()
            },
            onFailure = { this.isLoadingStation = false },
            onComplete = { this.isLoadingStation = false }
        )
    }

    /**
     * This does not check or set isLoadingStation, so it can run while getSettings is in flight.
     */
    fun refreshSettingsOnly() {
        launchOnIO(
            showLoading = false,
            task = { getSettingsUseCase() },
            onSuccess = { newSettings ->
                val datumChanged = stateUi.value.settings.datum != newSettings.datum
                obtainState { it.copy(settings = newSettings) }
                // A new tide datum needs the station details reloaded
                if (datumChanged) {
                    // If no station has loaded yet, a datum change reloads nothing.
                    stateUi.value.station?.let { getStationDetails(it, true) }
                }
            }
        )
    }

}
