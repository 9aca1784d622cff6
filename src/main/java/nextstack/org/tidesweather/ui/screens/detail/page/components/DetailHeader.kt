/*
 * Builds the top bar of a detail screen in Jetpack Compose: a row with a menu button, a stretching
 * title pill and a settings button. DetailTopBar holds no state of its own. It passes the caller's
 * click lambdas and the expanded flag straight down, and the pill reports its measured width back
 * through onWidthChanged. The title goes through capitalizeEachWord before it is shown. Both round
 * buttons share HeaderIconButton, while the pill draws a pin icon, the centred title, and an up or
 * down arrow chosen by expanded.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * expanded only switches which arrow the pill draws. onWidthChanged defaults to a no-op, so
 * callers that do not need the pill's width can leave it out.
 */
@Composable
fun DetailTopBar(
    modifier: Modifier = Modifier,
    title: String,
    onMenuClick: () -> Unit,
    onTitleClick: () -> Unit,
    onSettingsClick: () -> Unit,
    expanded: Boolean,
    onWidthChanged: (Dp) -> Unit = {},
) {
    // Padding is large on the start, top and end but only medium at the bottom. Children are
    // spaced 10.dp apart.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(
                start = MaterialTheme.spacing.large,
                top = MaterialTheme.spacing.large,
                end = MaterialTheme.spacing.large,
                bottom = MaterialTheme.spacing.medium,
            ),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HeaderIconButton(
            icon = R.drawable.ic_more_24,
            backgroundColor = MaterialTheme.colors.surface,
            iconColor = MaterialTheme.colors.onBackground,
            onClick = onMenuClick,
        )

        // weight(1f) gives the pill all the width left after the two 40.dp buttons and the two
        // 10.dp gaps, so the width it reports shrinks as the bar narrows.
        StationTitlePill(
            title = title.capitalizeEachWord(),
            onClick = onTitleClick,
            expanded = expanded,
            onWidthChanged = onWidthChanged,
            modifier = Modifier.weight(1f),
        )

        HeaderIconButton(
            icon = R.drawable.ic_settings,
            backgroundColor = MaterialTheme.colors.surface,
            iconColor = MaterialTheme.colors.onBackground,
            onClick = onSettingsClick,
        )
    }
}

@Composable
private fun HeaderIconButton(
    @DrawableRes icon: Int,
    backgroundColor: Color,
    iconColor: Color,
    onClick: () -> Unit,
) {
    // The ripple is bounded, uses a 24.dp radius on a 40.dp box and draws the primary colour at
    // 16% alpha.
    val indication =
        ripple(
            bounded = true,
            radius = 24.dp,
            color = MaterialTheme.colors.primary.copy(alpha = 0.16f),
        )
    // remember keeps one interaction source across recompositions, so an ongoing press is not lost
    // when the bar recomposes.
    val interactionSource = remember { MutableInteractionSource() }

    Card(
        shape = CircleShape,
        backgroundColor = backgroundColor,
        elevation = 6.dp,
    ) {
        // The clickable area is the 40.dp box inside the circular card, so the whole circle
        // responds to taps rather than only the 20.dp icon.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    onClick = onClick,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = iconColor,
            )
        }
    }
}

@Composable
private fun StationTitlePill(
    title: String,
    onClick: () -> Unit,
    expanded: Boolean,
    onWidthChanged: (Dp) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Density turns the pixel width from layout coordinates into Dp, so 300 px at density 2.0 is
    // reported as 150.dp.
    val density = LocalDensity.current
    val shape = RoundedCornerShape(percent = 50)
    val indication =
        ripple(
            bounded = true,
            color = MaterialTheme.colors.primary.copy(alpha = 0.16f),
        )
    val interactionSource = remember { MutableInteractionSource() }
    // Reports the pill's measured width in dp
    val onPositioned =
        remember(density, onWidthChanged) {
            { coordinates: LayoutCoordinates ->
                onWidthChanged(with(density) { coordinates.size.width.toDp() })
            }
        }

    // onGloballyPositioned runs onPositioned after layout placement, so onWidthChanged can be
    // called more than once with the same width. The callback lambda is remembered with density
    // and onWidthChanged as keys, so it is rebuilt only when one of them changes.
    Card(
        shape = shape,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 6.dp,
        modifier =
        modifier
            .height(40.dp)
            .onGloballyPositioned(onPositioned),
    ) {
        // Clipping to the same 50% rounded shape before clickable keeps the ripple inside the
        // pill's rounded ends. The 12.dp horizontal padding insets both icons from the edges.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    onClick = onClick,
                ).padding(horizontal = 12.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_pin_16),
                contentDescription = stringResource(R.string.content_description_location),
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.CenterStart),
                tint = MaterialTheme.colors.onBackground,
            )

            // The 32.dp side padding keeps the centred title clear of the 16.dp icons at each end.
            // A long title is cut to one line with an ellipsis before it reaches them.
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 32.dp),
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style =
                    MaterialTheme.typography.subtitle2.copy(
                        fontSize = 14.sp,
                    ),
            )

            // expanded true shows the up arrow and false shows the down arrow. The arrow has no
            // content description.
            Icon(
                painter =
                    painterResource(
                        id =
                            if (expanded) {
                                R.drawable.ic_arrow_up
                            } else {
                                R.drawable.ic_arrow_down
                            },
                    ),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.CenterEnd),
                tint = MaterialTheme.colors.onBackground,
            )
        }
    }
}
