/*
 * Provides three composable lambdas with a LazyItemScope receiver, so each can be passed directly
 * as item content in a lazy list. Two are section headers, for recent stations and for favorite
 * stations. The third is a divider. None of them takes data, so they hold no state.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import nextstack.org.tidesweather.R

object StationActionSingletons {
    val recentStationsHeader: @Composable LazyItemScope.() -> Unit =
        @Composable {
            SectionHeader(
                titleRes = R.string.label_recent_stations
            )
        }

    /**
     * Draws a 1 dp line in the theme's primaryVariant color, then a spacer.
     */
    val stationDivider: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Divider(
                color = MaterialTheme.colors.primaryVariant,
                thickness = 1.dp
            )
            // Only the width is set, so the spacer adds 6 dp of horizontal room but no height.
            Spacer(modifier = Modifier.width(width = 6.dp))
        }

    val favoriteStationsHeader: @Composable LazyItemScope.() -> Unit =
        @Composable {
            SectionHeader(
                titleRes = R.string.label_favorite_stations
            )
        }
}
