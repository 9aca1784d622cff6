/*
 * Holds two composable lazy-list item contents as stored values, so each lambda is created once
 * and reused rather than rebuilt. One shows a loading placeholder of stacked skeleton tide items;
 * the other shows the favorite stations section header with top padding.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.utils.values.spacing

object `ComposableSingletons$ExploreScreenItems` {
    /**
     * Loading placeholder: a column of skeleton tide items.
     */
    internal val `lambda$-412155775`: @Composable LazyItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Always draws exactly five skeleton rows, 8 dp apart, however many items will finally
            // load.
            for (i in 0 until 5) {
                ExploreTideItemSkeleton()
            }
        }
    }

    /**
     * The lambda function for the "Favorite Stations" section header.
     */
    internal val `lambda$-1767656190`: @Composable LazyItemScope.() -> Unit = {
        StationSectionHeader(
            label = stringResource(R.string.label_favorite_stations),
            modifier = Modifier.padding(top = MaterialTheme.spacing.medium),
        )
    }
}
