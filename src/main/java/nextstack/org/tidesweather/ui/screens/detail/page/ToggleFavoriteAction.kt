package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success

/**
 * True adds the id, false deletes it; the flow is returned uncollected.
 */
internal suspend fun DetailViewModel.toggleFavoriteAction(
    newFavorite: Boolean,
    id: String,
): Flow<Success> = if (newFavorite) addFavoriteUseCase.invoke(id) else deleteFavoriteUseCase.invoke(id)
