/*
 * Chooses between removing and adding a favorite from the item's current flag and returns that use
 * case's result flow. A null flag counts as not favorite, and a null id is passed as an empty
 * string.
 */
package nextstack.org.tidesweather.ui.screens.map

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.tidesweather.ui.model.StationMapItem

class FavoriteToggleFlow(
    private val stationMapItem: StationMapItem,
    private val model: MapViewModel
) {
    suspend operator fun invoke(): Flow<Success> {
        val isFavorite = stationMapItem.isFavorite == true
        return if (isFavorite) {
            model.deleteFavoriteUseCase(stationMapItem.id ?: "")
        } else {
            model.addFavoritesUseCase(stationMapItem.id ?: "")
        }
    }
}
