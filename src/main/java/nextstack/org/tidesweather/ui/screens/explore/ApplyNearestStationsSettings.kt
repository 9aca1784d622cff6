/*
 * Stores the given settings in the explore state and also copies nearestCount into its own
 * top-level field.
 */
package nextstack.org.tidesweather.ui.screens.explore

import nextstack.org.common.models.settings.Settings

internal fun ExploreViewModel.applyNearestStationsSettings(settings: Settings) {
    obtainState { state ->
        state.copy(
            nearestCount = settings.nearestCount,
            settings = settings
        )
    }
}
