package nextstack.org.tidesweather.ui.screens.detail.page

/**
 * Only clears the loading flag; state and events stay untouched.
 */
internal suspend fun DetailViewModel.loadStationFromCacheDone() {
    isLoadingStation = false
}
