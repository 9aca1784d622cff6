package nextstack.org.tidesweather.ui.screens.detail.page

/**
 * Remove a weather fetch from the active set after it completes.
 */
private fun DetailViewModel.removeActiveWeatherFetch(fetchKey: String) {
    // Called once the fetch completes, so the key no longer counts as active.
    activeWeatherFetches.remove(fetchKey)
}
