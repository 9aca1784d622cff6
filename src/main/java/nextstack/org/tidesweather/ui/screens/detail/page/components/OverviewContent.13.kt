package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.ui.theme.placeholder

@Composable
private fun OverviewMessage(title: String, message: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = OverviewContentDimens.screenPadding,
                vertical = OverviewContentDimens.messageVerticalPadding
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.subtitle1.copy(
                fontWeight = FontWeight.SemiBold
            ),
            color = MaterialTheme.colors.onBackground
        )
        // The title-to-chart spacing is reused here as the gap between title and message.
        Spacer(modifier = Modifier.height(OverviewContentDimens.titleChartSpacing))
        Text(
            text = message,
            fontSize = OverviewContentDimens.metricSubtitleFontSize,
            color = MaterialTheme.colors.placeholder,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun OverviewTimeLabel(label: String) {
    // Split labels such as "6AM" into the number and a smaller AM/PM suffix
    val suffixIndex = label.indexOfFirst { it == 'A' || it == 'P' }
    // suffixIndex > 0 keeps the number part non-empty, so a bare "AM" (index 0) is shown whole, as
    // is any label not ending in AM or PM. For "12PM" the index is 2, giving "12" and "PM".
    if (suffixIndex > 0 && (label.endsWith("AM") || label.endsWith("PM"))) {
        Row {
            Text(
                text = label.substring(0, suffixIndex),
                fontSize = OverviewContentDimens.timeLabelFontSize,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colors.onSurface
            )
            // Keeps a 1dp gap between the number and its smaller suffix.
            Spacer(modifier = Modifier.size(1.dp))
            Text(
                text = label.substring(suffixIndex),
                fontSize = OverviewContentDimens.timeLabelUnitFontSize,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colors.onSurface
            )
        }
    } else {
        // Uses the same size and weight as the split number part, so labels drawn this way match
        // the digits of split ones.
        Text(
            text = label,
            fontSize = OverviewContentDimens.timeLabelFontSize,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colors.onSurface
        )
    }
}
