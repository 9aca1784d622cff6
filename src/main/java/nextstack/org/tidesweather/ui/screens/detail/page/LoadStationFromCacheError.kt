package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect

/**
 * The loading flag is cleared before the error effect is sent.
 */
internal suspend fun DetailViewModel.loadStationFromCacheError() {
    isLoadingStation = false
    sendEffect(DetailEffect.Error(ErrorStates.ErrorWithMessage("No offline data available")))
}
