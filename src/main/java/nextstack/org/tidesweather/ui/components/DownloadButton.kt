/*
 * Draws a download control made of a status icon, an optional "pro" badge and an optional tooltip
 * popup. CircledDownloadButton and DownloadButton both hand off to the private
 * DownloadButtonContent and differ only in the modifier chain they build and in which layout
 * options the caller may set. DownloadButtonContent stacks the clickable icon box, the badge and
 * the popup inside one Box, and DownloadStatusIcon picks the icon. The caller owns the tooltip
 * flag: both dismiss paths only call onDismissTooltip, so the popup stays until the caller passes
 * showTooltip as false.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.zIndex
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.black
import nextstack.org.tidesweather.ui.theme.blue3
import nextstack.org.tidesweather.ui.theme.shadowColor

/**
 * Circular variant: a 32dp surface-colored circle with a shadow. Icon size is fixed at 16dp and
 * badge alignment at TopCenter, so neither can be set by the caller.
 */
@Composable
fun CircledDownloadButton(
    downloadStatus: DownloadStatus,
    modifier: Modifier = Modifier,
    isOutdated: Boolean = false,
    isPro: Boolean = true,
    onClick: () -> Unit,
    showTooltip: Boolean = false,
    onDismissTooltip: () -> Unit = {},
) {
    // In dark theme the 1dp border is onSurface at 18% alpha; in light theme it is transparent,
    // leaving only the shadow to set the circle apart.
    val isDark = !MaterialTheme.colors.isLight
    // The caller's modifier comes first, so any size it sets constrains the 32dp here. The shadow
    // is applied before the background, so it draws beneath the filled circle.
    DownloadButtonContent(
        status = downloadStatus,
        isOutdated = isOutdated,
        isPro = isPro,
        onClick = onClick,
        modifier = modifier
            .size(32.dp)
            .shadow(
                elevation = 12.dp,
                shape = CircleShape,
                clip = false,
                ambientColor = black.copy(alpha = 0.3f),
                spotColor = black.copy(alpha = 0.3f)
            )
            .background(MaterialTheme.colors.surface, shape = CircleShape)
            .border(
                width = 1.dp,
                color = if (isDark) MaterialTheme.colors.onSurface.copy(alpha = 0.18f) else Color.Transparent,
                shape = CircleShape
            ),
        iconSize = 16.dp,
        alignment = Alignment.TopCenter,
        showTooltip = showTooltip,
        onDismissTooltip = onDismissTooltip,
    )
}

/**
 * Rectangular variant with no background, shadow or border; only its icon size and badge alignment
 * can be set.
 */
@Composable
fun DownloadButton(
    downloadStatus: DownloadStatus,
    modifier: Modifier = Modifier,
    isOutdated: Boolean = false,
    isPro: Boolean = true,
    onClick: () -> Unit,
    showTooltip: Boolean = false,
    onDismissTooltip: () -> Unit = {},
    iconSize: Dp = 16.dp,
    alignment: Alignment = Alignment.TopCenter
) {
    // Because the 32x24dp size follows the caller's modifier, a size already set by the caller
    // constrains it.
    DownloadButtonContent(
        status = downloadStatus,
        isOutdated = isOutdated,
        isPro = isPro,
        onClick = onClick,
        modifier = modifier.size(width = 32.dp, height = 24.dp),
        iconSize = iconSize,
        alignment = alignment,
        showTooltip = showTooltip,
        onDismissTooltip = onDismissTooltip,
    )
}

@Composable
private fun DownloadButtonContent(
    status: DownloadStatus,
    isOutdated: Boolean,
    isPro: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    iconSize: Dp,
    alignment: Alignment,
    showTooltip: Boolean,
    onDismissTooltip: () -> Unit,
) {
    // The outer Box takes the size of its largest child; the badge and the button are each aligned
    // inside it.
    Box {
        // Pro users get a centered button. Without pro, the button is pushed to the bottom so the
        // badge can sit above it.
        Box(
            modifier = modifier
                .align(if (isPro) Alignment.Center else Alignment.BottomCenter)
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            DownloadStatusIcon(status, isOutdated, iconSize)
        }

        // The badge appears only when isPro is false.
        if (!isPro) {
            // The offset nudges the badge past the button's edge. For example, TopEnd gives x =
            // 4dp and y = -2dp, TopCenter gives x = 0 and y = -2dp, and CenterStart gives no
            // shift. zIndex 2 draws it above the button.
            ProBadge(
                modifier = Modifier
                    .align(alignment)
                    .offset(
                        x = when (alignment) {
                            Alignment.TopEnd,
                            Alignment.CenterEnd,
                            Alignment.BottomEnd,
                                -> 4.dp

                            else -> 0.dp
                        },
                        y = when (alignment) {
                            Alignment.TopCenter,
                            Alignment.TopStart,
                            Alignment.TopEnd,
                                -> (-2).dp

                            else -> 0.dp
                        }
                    )
                    .zIndex(2f),
            )
        }

        // Two paths both call onDismissTooltip: a tap outside the popup, which raises
        // onDismissRequest, and a tap on the tooltip itself.
        if (showTooltip) {
            Popup(
                alignment = Alignment.TopCenter,
                onDismissRequest = onDismissTooltip
            ) {
                DownloadTooltip(onDismiss = onDismissTooltip)
            }
        }
    }
}

@Composable
private fun DownloadStatusIcon(
    status: DownloadStatus,
    isOutdated: Boolean,
    iconSize: Dp
) {
    // Branch order sets priority: LOADING wins over isOutdated, and isOutdated wins over SUCCESS.
    // For example, SUCCESS with isOutdated true shows the outdated icon. Any other status falls to
    // the plain download icon.
    when {
        status == DownloadStatus.LOADING -> {
            CircularProgressIndicator(
                modifier = Modifier.size(iconSize),
                color = blue3,
                strokeWidth = 2.dp
            )
        }

        isOutdated -> {
            // Color.Unspecified leaves the drawable's own colors untinted. The outdated icon
            // reuses the plain download content description.
            Icon(
                painter = painterResource(id = R.drawable.ic_outdated),
                contentDescription = stringResource(id = R.string.content_description_download),
                modifier = Modifier.size(iconSize),
                tint = Color.Unspecified
            )
        }

        status == DownloadStatus.SUCCESS -> {
            Icon(
                painter = painterResource(id = R.drawable.ic_download_completed),
                contentDescription = stringResource(
                    id = R.string.content_description_download_completed
                ),
                modifier = Modifier.size(iconSize),
                tint = Color.Unspecified
            )
        }

        else -> {
            Icon(
                painter = painterResource(id = R.drawable.ic_download),
                contentDescription = stringResource(id = R.string.content_description_download),
                modifier = Modifier.size(iconSize),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Public so it can also be shown outside the button. Its width is fixed at 220dp and a tap
 * anywhere on it calls onDismiss.
 */
@Composable
fun DownloadTooltip(onDismiss: () -> Unit) {
    val surfaceColor = MaterialTheme.colors.surface
    val textColor = MaterialTheme.colors.onSurface
    // clickable comes before the shadow, background and padding, so the tap area covers the full
    // card, padding included.
    Column(
        modifier = Modifier
            .width(220.dp)
            .clickable { onDismiss() }
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(8.dp),
                ambientColor = shadowColor,
                spotColor = shadowColor
            )
            .background(surfaceColor, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.download_tooltip_title),
            style = MaterialTheme.typography.subtitle2,
            color = textColor
        )
        // Adds a 4dp gap between the title and the description.
        Spacer(modifier = Modifier.size(4.dp))
        Text(
            text = stringResource(id = R.string.download_tooltip_description),
            style = MaterialTheme.typography.body2,
            color = textColor,
            lineHeight = 18.sp
        )
    }
}

/**
 * A pill-shaped badge with a fixed orange fill and a bold white 7sp label. Its size follows the
 * text plus 3dp of horizontal and 1dp of vertical padding.
 */
@Composable
private fun ProBadge(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(
                color = Color(0xFFFFA726),
                shape = CircleShape
            )
            .padding(horizontal = 3.dp, vertical = 1.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.label_pro),
            style = MaterialTheme.typography.caption,
            color = Color.White,
            fontSize = 7.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.2.sp
        )
    }
}
