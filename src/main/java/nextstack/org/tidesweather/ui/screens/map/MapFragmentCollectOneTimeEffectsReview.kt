/*
 * Suspend wrapper that asks the map view model to request an in-app review for the given activity
 * when eligible.
 */
package nextstack.org.tidesweather.ui.screens.map

import androidx.fragment.app.FragmentActivity

class MapFragmentCollectOneTimeEffectsReview(
    private val fragment: MapFragment,
    private val activity: FragmentActivity
) {
    suspend fun requestReview() {
        fragment.viewModel.requestReviewIfEligible(activity)
    }
}
