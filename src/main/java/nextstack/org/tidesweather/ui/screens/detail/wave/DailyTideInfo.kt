/*
 * Renders one day as a bordered card. A header row holds the formatted date and, when the card can
 * be opened, a details button. Below it come the sun and moon data and the day's extreme points.
 * The click and the details button both depend on onAction being given. The lock is drawn in the
 * same Box as the content, so it overlays the top end corner instead of taking room.
 */
package nextstack.org.tidesweather.ui.screens.detail.wave

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.AstronomicalDataContainer
import nextstack.org.tidesweather.ui.components.ExtremePointsList
import nextstack.org.tidesweather.ui.components.ViewDetailsButton
import nextstack.org.tidesweather.ui.components.dateFormat
import nextstack.org.tidesweather.ui.theme.border
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * One day's tides as a card: the date, sun and moon times and the day's highs and lows. With
 * [onAction] the card opens the day; [showImageCornerVisible] marks a locked day with a lock.
 */
@Composable
fun DailyTideInfo(
    data: AstronomyPoint?,
    extremePoints: List<ExtremePoint>,
    settings: Settings,
    innerPadding: Modifier,
    showTimeForExtremePoints: Boolean,
    showImageCornerVisible: Boolean = false,
    onAction: (() -> Unit)? = null,
) {
    // The caller's modifier comes first, so anything it sets applies outside the width and click
    // added after it. Without onAction the plain Modifier adds nothing, and the card is not
    // clickable.
    Card(
        modifier = innerPadding
            .fillMaxWidth()
            .then(if (onAction != null) Modifier.clickable { onAction() } else Modifier),
        shape = MaterialTheme.shapes.large,
        border = BorderStroke(1.dp, MaterialTheme.colors.border),
        elevation = 0.dp,
    ) {
        Box {
            Column(
                modifier = Modifier.padding(MaterialTheme.spacing.medium),
                verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.small),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null day or a null time gives an empty date text rather than an error, and
                    // the header row still shows.
                    Text(
                        text = data?.time?.let { DateTimeFormatter.formatStringDate(it, dateFormat) }.orEmpty(),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colors.onBackground,
                        style = MaterialTheme.typography.h5,
                    )
                    if (onAction != null) ViewDetailsButton(showArrow = true)
                }
                // Astronomy data is skipped when data is null, but the extreme points are passed
                // to ExtremePointsList in every case, even when the list is empty.
                if (data != null) {
                    AstronomicalDataContainer(data, settings, showTimes = true)
                }
                ExtremePointsList(extremePoints, isActive = showTimeForExtremePoints, settings = settings)
            }
            // Drawn after the Column inside the Box, so the lock paints on top of the content.
            if (showImageCornerVisible) {
                Image(
                    painter = painterResource(R.drawable.ic_lock),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(MaterialTheme.spacing.small)
                        .size(24.dp),
                )
            }
        }
    }
}
