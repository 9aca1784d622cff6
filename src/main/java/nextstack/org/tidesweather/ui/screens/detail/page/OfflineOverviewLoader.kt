package nextstack.org.tidesweather.ui.screens.detail.page

/**
 * Returns the cache manager's offline overview for the station as is.
 */
internal suspend fun DetailViewModel.loadOfflineOverview(stationId: String) = stationCacheManager.getOfflineOverviewByStation(stationId)
