package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.getPlaceholder

// Clickable, bordered label for one overview interval, shown without a ripple.
@Composable
private fun OverviewIntervalPill(
    interval: OverviewInterval,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Remembered so the same interaction source survives recomposition; ripple is disabled below
    // via a null indication.
    Box(
        modifier =
            Modifier
                .clip(RoundedCornerShape(OverviewContentDimens.intervalPillCornerRadius))
                .border(
                    OverviewContentDimens.intervalPillBorderWidth,
                    MaterialTheme.colors.onBackground,
                    RoundedCornerShape(OverviewContentDimens.intervalPillCornerRadius)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
                .padding(
                    horizontal = OverviewContentDimens.intervalPillHorizontalPadding,
                    vertical = OverviewContentDimens.intervalPillVerticalPadding
                ),
        contentAlignment = Alignment.TopStart
    ) {
        // stepHours fills the resource's format argument; letterSpacing 0 overrides the overline
        // style's own tracking.
        Text(
            text = stringResource(R.string.label_interval_hours, interval.stepHours),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.overline.copy(
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
        )
    }
}

// Row listing each legend item as a coloured dot followed by its label.
@Composable
private fun OverviewLegend(items: List<OverviewLegendItem>) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(OverviewContentDimens.legendSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An empty list yields an empty Row; spacedBy only adds gaps between items, never at the
        // ends.
        items.forEach { item ->
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Size is set before clip, so the dot is a circle of legendDotSize.
                Box(
                    modifier =
                        Modifier
                            .size(OverviewContentDimens.legendDotSize)
                            .clip(CircleShape)
                            .background(item.color)
                )
                // This gap separates dot from label and is independent of legendSpacing between
                // items.
                Spacer(modifier = Modifier.size(OverviewContentDimens.legendLabelSpacing))
                Text(
                    text = item.label,
                    color = getPlaceholder(MaterialTheme.colors),
                    fontSize = OverviewContentDimens.legendLabelFontSize,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
