package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.valentinilk.shimmer.shimmer
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.getPlaceholder

@Composable
private fun OverviewMetricSubtitle(s: String) {
    // Long subtitles are cut at one line instead of wrapping.
    Text(
        text = s,
        fontSize = OverviewContentDimens.metricSubtitleFontSize,
        color = MaterialTheme.colors.onSurface,
        maxLines = 1
    )
}

@Composable
private fun OverviewLoading() {
    // Shimmer is applied once on the column, so every placeholder below animates together; each
    // placeholder is filled with the surface color so the shimmer has shapes to sweep over.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(OverviewContentDimens.screenPadding)
            .shimmer(),
        verticalArrangement = Arrangement.spacedBy(OverviewContentDimens.metricCardSpacing)
    ) {
        // Chart placeholder
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(OverviewContentDimens.chartHeight)
                .clip(RoundedCornerShape(OverviewContentDimens.cardCornerRadius))
                .background(MaterialTheme.colors.surface)
        )

        // Two rows of two metric card placeholders
        repeat(2) {
            Row(horizontalArrangement = Arrangement.spacedBy(OverviewContentDimens.metricCardSpacing)) {
                repeat(2) {
                    // weight(1f) splits the row equally, so each card gets half the width left
                    // after the spacing. For example, a 360dp row with 8dp spacing gives two 176dp
                    // cards.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(OverviewContentDimens.metricCardHeight)
                            .clip(RoundedCornerShape(OverviewContentDimens.metricCardCornerRadius))
                            .background(MaterialTheme.colors.surface)
                    )
                }
            }
        }
    }
}

@Composable
private fun OverviewChartUnavailable() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Horizontal padding keeps wrapped, centered text away from the edges.
        Text(
            text = stringResource(id = R.string.label_overview_no_data_description),
            modifier = Modifier.padding(horizontal = OverviewContentDimens.screenPadding),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colors.getPlaceholder(),
            fontSize = OverviewContentDimens.metricSubtitleFontSize
        )
    }
}
