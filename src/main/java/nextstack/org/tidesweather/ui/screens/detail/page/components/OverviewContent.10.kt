package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import nextstack.org.common.utils.format
import nextstack.org.tidesweather.R

private val uvIndexTitle: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.overview_uv_index_title),
    style =
      MaterialTheme.typography.subtitle1.copy(
        fontWeight = FontWeight.Bold,
        shadow = Shadow(
          color = MaterialTheme.colors.primary.copy(alpha = 0.3f),
          offset = Offset(0f, 1f),
          blurRadius = 1f,
        ),
      ),
    color = MaterialTheme.colors.onSurface,
  )
}

@Composable
private fun TemperatureMetricGridValue(
  value: Double?,
  placeholder: String,
  fallbackUnit: String,
) {
  // The unit is added only to a real value. A null shows the bare placeholder, with no unit after
  // it.
  val text =
    if (value != null) {
      "${value.format(1)} $fallbackUnit"
    } else {
      placeholder
    }
  OverviewMetricValue(text)
}

@Composable
private fun UvIndexCard(uv: Int?) {
  val placeholder = stringResource(R.string.label_value_placeholder)
  val iconRes = R.drawable.ic_overview_tab_uv

  // The padding matches OverviewMetricRow, so this card's left edge lines up with the grid above
  // it.
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(horizontal = OverviewContentDimens.screenPadding)
        .padding(top = OverviewContentDimens.metricCardSpacing),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    OverviewMetricCard(
      modifier = Modifier.weight(1f),
      title = uvIndexTitle,
      value = {
        OverviewMetricValue(uv?.toString() ?: placeholder)
      },
      subtitle = {
        uv?.let {
          // The descriptor is shown only for a known UV value. A null leaves the subtitle empty
          // rather than describing the placeholder.
          OverviewMetricSubtitle(stringResource(id = overviewUvDescriptorRes(it)))
        }
      },
      iconRes = iconRes,
    )
    // Empty half keeps the single card at the same width as the cards in two-column rows
    Spacer(modifier = Modifier.weight(1f))
  }
}

@Composable
private fun OverviewMetricRow(
  start: @Composable (Modifier) -> Unit,
  end: @Composable (Modifier) -> Unit,
) {
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(horizontal = OverviewContentDimens.screenPadding)
        .padding(top = OverviewContentDimens.metricCardSpacing),
    horizontalArrangement = Arrangement.spacedBy(OverviewContentDimens.metricCardSpacing),
    verticalAlignment = Alignment.Top,
  ) {
    // Both slots get equal weight, so the two cards split the width left after the spacedBy gap
    // evenly. Each slot must apply the modifier it is given, or it loses its share.
    start(Modifier.weight(1f))
    end(Modifier.weight(1f))
  }
}

@Composable
private fun OverviewMetricCard(
  modifier: Modifier,
  title: @Composable () -> Unit,
  value: @Composable () -> Unit,
  subtitle: @Composable () -> Unit = {},
  @DrawableRes iconRes: Int,
) {
  // The fixed height keeps cards in one row level, whether or not a subtitle is present.
  Card(
    modifier = modifier.height(OverviewContentDimens.metricCardHeight),
    shape = RoundedCornerShape(OverviewContentDimens.metricCardCornerRadius),
    backgroundColor = MaterialTheme.colors.surface,
    elevation = OverviewContentDimens.metricCardElevation,
  ) {
    OverviewMetricCardContent(
      value = value,
      subtitle = subtitle,
      title = title,
      iconRes = iconRes,
    )
  }
}
