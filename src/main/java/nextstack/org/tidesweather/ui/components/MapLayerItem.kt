/*
 * Draws a pill-shaped chip for one map layer: a round icon badge, a 4dp gap and the layer's title,
 * all recolored by a selected flag. Each color comes from a private getter that picks a light or
 * dark value from isSystemInDarkTheme, the device setting, rather than from the surrounding theme.
 * MapLayerItem picks the chip background and passes the same flag to MapLayerIcon and
 * MapLayerTitle, which each pick their own tints. The caller holds the selection state and adds
 * any click handling or sizing through the modifier.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nextstack.org.tidesweather.ui.screens.map.model.MapTile
import nextstack.org.tidesweather.ui.theme.DarkPrimary
import nextstack.org.tidesweather.ui.theme.LightPrimary
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.theme.White
import nextstack.org.tidesweather.ui.utils.extension.getIconId
import nextstack.org.tidesweather.ui.utils.extension.getTitle

/**
 * Light palette: a selected chip uses LightPrimary behind White text and icon, and an unselected
 * chip uses White behind a dark foreground.
 */
private val LightUnselectedIconBackgroundTint = Color(0x339FC8E3)
private val LightSelectedIconBackgroundTint = Color(0x33FFFFFF)

private val LightUnselectedForegroundTint = Color(0xFF3B4044)
private val LightSelectedForegroundTint = White

private val LightSelectedBackgroundTint = LightPrimary
private val LightUnselectedBackgroundTint = White

/**
 * Dark palette: the foreground is White in both states, so in dark theme only the chip and badge
 * backgrounds show selection.
 */
private val DarkUnselectedIconBackgroundTint = Color(0x33000000)
private val DarkSelectedIconBackgroundTint = Color(0x33FFFFFF)

private val DarkUnselectedForegroundTint = White
private val DarkSelectedForegroundTint = White

private val DarkSelectedBackgroundTint = DarkPrimary
private val DarkUnselectedBackgroundTint = Color(0xFF50627D)

@Composable
private fun getSelectedIconBackgroundTint(): Color =
    if(isSystemInDarkTheme()) DarkSelectedIconBackgroundTint else LightSelectedIconBackgroundTint

@Composable
private fun getUnselectedIconBackgroundTint(): Color =
    if(isSystemInDarkTheme()) DarkUnselectedIconBackgroundTint else LightUnselectedIconBackgroundTint

@Composable
private fun getSelectedForegroundTint(): Color =
    if(isSystemInDarkTheme()) DarkSelectedForegroundTint else LightSelectedForegroundTint

@Composable
private fun getUnselectedForegroundTint(): Color =
    if(isSystemInDarkTheme()) DarkUnselectedForegroundTint else LightUnselectedForegroundTint

@Composable
private fun getSelectedBackgroundTint(): Color =
    if(isSystemInDarkTheme()) DarkSelectedBackgroundTint else LightSelectedBackgroundTint

@Composable
private fun getUnselectedBackgroundTint(): Color =
    if(isSystemInDarkTheme()) DarkUnselectedBackgroundTint else LightUnselectedBackgroundTint


/**
 * Selection changes only colors, never sizes, so toggling selected does not move neighboring
 * chips.
 */
@Composable
fun MapLayerItem(layer: MapTile, selected: Boolean, modifier: Modifier = Modifier) {
    val backgroundTint = if (selected) {
        getSelectedBackgroundTint()
    } else {
        getUnselectedBackgroundTint()
    }

    // Modifier order matters: the background is painted with CircleShape before the padding, so
    // the 4dp ring around the badge and title is filled, and the clip after the padding trims the
    // content to the same round shape.
    Row(
        modifier = modifier
            .background(backgroundTint, CircleShape)
            .padding(4.dp)
            .clip(CircleShape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // getIconId and getTitle supply the drawable id and the label for this MapTile.
        MapLayerIcon(layer.getIconId(), selected)
        Spacer(Modifier.size(4.dp))
        MapLayerTitle(layer.getTitle(), selected)
    }
}

/**
 * A 36dp circle with a 20dp icon centered in it, leaving 8dp of tint on each side.
 */
@Composable
private fun MapLayerIcon(iconId: Int, selected: Boolean, modifier: Modifier = Modifier) {
    val iconBackgroundTint = if (selected) {
        getSelectedIconBackgroundTint()
    } else {
        getUnselectedIconBackgroundTint()
    }

    // Clipping before the background keeps the tint inside the circle.
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(iconBackgroundTint),
        contentAlignment = Alignment.Center
    ) {
        val foregroundTint = if (selected) {
            getSelectedForegroundTint()
        } else {
            getUnselectedForegroundTint()
        }
        // The contentDescription is null, and the title beside the icon carries the layer name.
        Icon(
            painter = painterResource(iconId),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = foregroundTint,
        )
    }
}

@Composable
private fun MapLayerTitle(title: String, selected: Boolean, modifier: Modifier = Modifier) {
    // This uses the same getters as the icon, so the text and the icon always share one color.
    val foregroundTint = if (selected) {
        getSelectedForegroundTint()
    } else {
        getUnselectedForegroundTint()
    }

    Text(
        modifier = modifier,
        text = title,
        color = foregroundTint,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Previews the first MapTile entry unselected, and first() throws if MapTile has no entries.
 */
@Preview
@Composable
private fun MapLayerItemPreview() {
    TidesWeatherTheme {
        MapLayerItem(layer = MapTile.entries.first(), selected = false)
    }
}
