package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector implementation for network status changes of a [DetailViewModel].
 */
internal class NetworkStatusCollector(
    private val model: DetailViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Read before overwriting. A null (unknown) status does not count as offline, so the first
        // true after start triggers no refresh.
        val wasOfflineBefore = model.lastKnownNetworkStatus == false
        model.lastKnownNetworkStatus = value

        if (value && wasOfflineBefore && !model.isLoadingStation) {
            // Transitioned from offline to online while NOT already loading —
            // trigger staleness check and settings refresh.
            model.checkOutdatedStatusOnInternetAvailable()
            model.getSettings()
        } else if (!value && model.stateUi.value.station != null) {
            // Only respond to connectivity loss when there is already station data on screen.
            model.loadStationFromCache()
        }
    }
}
