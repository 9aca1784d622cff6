/*
 * Holds two reusable composable item lambdas for the search list's empty states. One passes the
 * search-locations title and subtitle resources to SearchEmptyState, and the other passes the
 * no-results pair.
 */
package nextstack.org.tidesweather.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import nextstack.org.tidesweather.R

internal object ComposableSingletonsSearchScreen {
    internal val `lambda$-1909230684`: @Composable LazyItemScope.() -> Unit = {
        SearchEmptyState(
            R.string.title_search_locations,
            R.string.subtitle_search_locations
        )
    }

    internal val `lambda$1745200452`: @Composable LazyItemScope.() -> Unit = {
        SearchEmptyState(
            R.string.title_no_results_found,
            R.string.subtitle_no_results_found
        )
    }
}
