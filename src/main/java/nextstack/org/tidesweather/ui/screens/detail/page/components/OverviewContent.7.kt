package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import nextstack.org.tidesweather.R

@Composable
private fun WindDirectionColumn(
    direction: Float?,
    speed: String?,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null direction draws the arrow unrotated. Compose's rotate takes degrees clockwise.
        Icon(
            painter = painterResource(id = R.drawable.ic_overview_tab_arrow),
            contentDescription = null,
            tint = MaterialTheme.colors.onSurface,
            modifier = Modifier
                .size(OverviewContentDimens.iconSize)
                .rotate(direction ?: 0f),
        )
        Spacer(modifier = Modifier.height(OverviewContentDimens.chartOverlaySpacing))
        // A null speed shows empty text rather than a placeholder, so the column keeps its layout.
        Text(
            text = speed ?: "",
            fontSize = OverviewContentDimens.chartOverlayFontSize,
            color = MaterialTheme.colors.onSurface,
        )
    }
}

@Composable
private fun PrecipitationColumn(value: String?) {
    val labelPlaceholder = stringResource(id = R.string.label_value_placeholder)
    val precipitationValue = value ?: labelPlaceholder
    // Split the value at its last space into the number and its unit
    val number = precipitationValue.substringBeforeLast(" ").ifBlank { precipitationValue }
    // With no space, this yields an empty unit. For example, "2.5 mm" gives number "2.5" and unit
    // "mm", while "2.5" gives unit "".
    val unit = precipitationValue.substringAfterLast(" ", "")
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_overview_tab_waterdrop),
            contentDescription = null,
            tint = OverviewContentColors.precipitation,
            modifier = Modifier
                .size(OverviewContentDimens.chartOverlayIconSize),
        )
        Spacer(modifier = Modifier.height(OverviewContentDimens.chartOverlaySpacing))
        // The split styling applies only when a space separated two non-empty parts. A trailing
        // space ("5 ") leaves an empty unit, and a lone leading space (" mm") makes number fall
        // back to the whole value, so both render as plain text.
        if (unit.isNotEmpty() && number != precipitationValue) {
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = OverviewContentColors.precipitation,
                            fontSize = OverviewContentDimens.chartOverlayFontSize,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    ) {
                        append(number)
                    }
                    withStyle(
                        SpanStyle(
                            color = OverviewContentColors.precipitation,
                            fontSize = OverviewContentDimens.chartOverlayUnitFontSize,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    ) {
                        // The split dropped the separating space, so it is restored here before
                        // the smaller unit text.
                        append(" $unit")
                    }
                },
            )
        } else {
            Text(
                text = precipitationValue,
                fontSize = OverviewContentDimens.chartOverlayFontSize,
                color = OverviewContentColors.precipitation,
            )
        }
    }
}
