/*
 * Only forwards to handleOfflineState and adds no logic itself.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal suspend fun ExploreViewModel.checkSubscriptionStatusOffline() {
    handleOfflineState()
}
