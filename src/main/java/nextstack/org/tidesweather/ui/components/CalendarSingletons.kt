package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import nextstack.org.tidesweather.ui.theme.getBorder
import nextstack.org.tidesweather.ui.utils.values.spacing

object CalendarSingletons {
    /**
     * The Int argument is ignored, so every sticky header draws the same week-name row.
     */
    val weekNamesStickyHeader: @Composable LazyItemScope.(Int) -> Unit =
        @Composable {
            WeekNamesHeader()
            // Half-dp divider in the theme border color, drawn under the week names.
            Divider(
                color = MaterialTheme.colors.getBorder(),
                thickness = 0.5.dp
            )
        }

    /**
     * Vertical gap sized by the theme's extraLarge spacing, not a fixed dp.
     */
    val calendarSpacer: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(modifier = Modifier
                .height(
                    height = MaterialTheme.spacing.extraLarge
                ))
        }
}
