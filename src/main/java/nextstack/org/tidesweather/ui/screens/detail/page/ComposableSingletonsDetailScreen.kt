package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import nextstack.org.tidesweather.R

internal object ComposableSingletonsDetailScreen {
    /**
     * One shared lambda instance, so callers pass the same slot content on every recomposition.
     */
    val returnToTodayIcon: @Composable () -> Unit =
        @Composable {
            // Description is resolved during composition, following the current locale.
            Icon(
                painter = painterResource(R.drawable.ic_return_today),
                contentDescription = stringResource(R.string.content_description_return_to_today),
            )
        }
}
