package nextstack.org.tidesweather.ui.screens.detail.page

/**
 * Helper to clear the weather point in state.
 */
private fun DetailViewModel.resetWeatherState() {
    // Leaves no weather point rather than keeping the last one when loading fails.
    obtainState {
        it.copy(
            weatherPoint = null,
        )
    }
}
