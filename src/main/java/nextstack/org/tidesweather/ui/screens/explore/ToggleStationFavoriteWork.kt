package nextstack.org.tidesweather.ui.screens.explore

import kotlinx.coroutines.flow.first
import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEffect

/**
 * The UI already shows newFavorite; any exception, including an empty result flow, reverts it to
 * previousFavorite.
 */
internal suspend fun toggleStationFavoriteWork(
    newFavorite: Boolean,
    model: ExploreViewModel,
    stationId: String,
    station: Station,
    previousFavorite: Boolean,
) {
    try {
        val result =
            if (newFavorite) {
                model.addFavoriteUseCase.invoke(stationId)
            } else {
                model.deleteFavoriteUseCase.invoke(stationId)
            }

        // Only the first emission is awaited and its value ignored; reaching it counts as success.
        result.first().also {
            // Removal succeeds silently; only an add shows a message and may request a review.
            if (newFavorite) {
                val message =
                    model.context.getString(
                        R.string.param_label_saved,
                        capitalizeEachWord(station.title.orEmpty()),
                    )
                model.sendEffect(ExploreEffect.ShowSuccess(message))

                // Check if user is eligible for review after saving a favorite
                if (model.favoritesReviewTriggerManager.onFavoriteAddedAndCheckEligibility(stationId)
                ) {
                    model.sendEffect(ExploreEffect.RequestInAppReviewForFavorites)
                }
            }
        }
    } catch (e: Exception) {
        // Revert the optimistic favorite state and report the failure
        model.updateFavoriteUi(stationId, previousFavorite)
        model.showSnackBar(e.message)
    }
}
