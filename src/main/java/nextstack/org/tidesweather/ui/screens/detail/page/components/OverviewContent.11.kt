package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun OverviewMetricCard(
    valueContent: @Composable () -> Unit,
    labelContent: @Composable () -> Unit,
    titleContent: @Composable () -> Unit,
    @DrawableRes iconRes: Int,
) {
    Column(
        modifier =
        Modifier
            .padding(OverviewContentDimens.metricCardPadding),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weighted box takes all width the icon chip leaves, so the chip stays at the right
            // end.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                titleContent()
            }

            Box(
                modifier =
                Modifier
                    .size(OverviewContentDimens.iconChipSize)
                    .clip(CircleShape)
                    .background(MaterialTheme.colors.primary.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) {
                // Null description marks the icon as decorative, so accessibility services skip
                // it.
                Icon(
                    painterResource(iconRes),
                    null,
                    modifier = Modifier.size(OverviewContentDimens.iconSize),
                    tint = MaterialTheme.colors.onSurface,
                )
            }
        }

        // Takes whatever height the card is given beyond its content, pinning value and label to
        // the bottom edge. If the card has no fixed or minimum height, there is nothing extra to
        // fill.
        Spacer(modifier = Modifier.weight(1f))

        valueContent()

        Spacer(modifier = Modifier.size(8.dp))

        labelContent()
    }
}

@Composable
fun OverviewMetricLabel(text: String) {
    Text(
        text = text.uppercase(),
        color = MaterialTheme.colors.onSurface,
        fontSize = OverviewContentDimens.metricLabelFontSize,
        maxLines = 1,
    )
}

@Composable
private fun OverviewMetricValue(text: String) {
    val valueStyle = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.SemiBold)

    Text(
        text = text,
        color = MaterialTheme.colors.onSurface,
        fontSize = OverviewContentDimens.metricValueFontSize,
        maxLines = 1,
        style = valueStyle,
    )
}
