/*
 * Shared Compose buttons for the app: full-width text buttons, rows with icon and label, segmented
 * toggles, and a floating circular icon button. The segmented toggles never store a selection. The
 * caller passes selectedIndex or selected, and must feed the value from onSelect, onOptionSelected
 * or onToggleChange back in before the highlight moves. The string MultiToggleButton turns option
 * strings into indexes and hands all drawing and swiping to the generic MultiToggleButton. The
 * only state kept inside is the generic toggle's running drag distance. Many defaults read
 * MaterialTheme colors and shapes, so callers and previews need to sit inside TidesWeatherTheme.
 */
package nextstack.org.tidesweather.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.theme.black
import nextstack.org.tidesweather.ui.theme.darkGrey4
import nextstack.org.tidesweather.ui.theme.darkerBackground
import nextstack.org.tidesweather.ui.theme.lightPrimary
import nextstack.org.tidesweather.ui.theme.typography
import nextstack.org.tidesweather.ui.theme.white
import nextstack.org.tidesweather.ui.utils.extension.noRippleToggleable
import nextstack.org.tidesweather.ui.utils.extension.unboundedClickable

/**
 * Full-width button whose label comes from a string resource id. The background is chosen in this
 * order: backgroundColorButton if given, otherwise primary when enabled and darkGrey4 when
 * disabled. A passed color therefore also replaces the grey disabled look.
 */
@Composable
fun TideButton(
    modifier: Modifier = Modifier,
    text: Int,
    enabled: Boolean = true,
    horizontalPadding: Dp = 0.dp,
    backgroundColorButton: Color? = null,
    onClick: () -> Unit
) {
    // The click is checked against enabled again even though Button already receives it, so
    // onClick never runs while disabled. Padding comes before fillMaxWidth, so the button fills
    // whatever width is left after the horizontal inset.
    Button(
        enabled = enabled,
        onClick = {
            if (enabled) onClick()
        },
        modifier = modifier
            .padding(horizontal = horizontalPadding)
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        shape = MaterialTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColorButton ?: if (enabled) MaterialTheme.colors.primary else darkGrey4
        )
    ) {
        // The label stays white in both the enabled and the disabled state.
        Text(
            text = stringResource(id = text),
            color = white,
            style = MaterialTheme.typography.button
        )
    }
}

/**
 * Pill-shaped button (50 percent corner radius) that always accepts clicks and defaults to
 * lightPrimary. Unlike TideButton, it places its horizontal padding after fillMaxWidth and height
 * in the modifier chain.
 */
@Composable
fun NextButton(
    modifier: Modifier = Modifier,
    textRes: Int,
    horizontalPadding: Dp = 0.dp,
    color: Color = lightPrimary,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(horizontal = horizontalPadding),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = color
        )
    ) {
        Text(
            text = stringResource(id = textRes),
            color = Color.White,
            style = typography.button
        )
    }
}

/**
 * Fixed 48dp full-width button with three pieces spread by SpaceBetween: the caller's icon at the
 * start, the label in the middle, and ic_next at the end. The icons and text all use contentColor.
 */
@Composable
fun IconButtonNext(
    textId: Int,
    @DrawableRes iconRes: Int,
    horizontalPadding: Dp = 0.dp,
    backgroundColor: Color = MaterialTheme.colors.primary,
    contentColor: Color = MaterialTheme.colors.onBackground,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = horizontalPadding),
        shape = MaterialTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor
        )
    ) {
        // The row repaints backgroundColor in the same shape the button uses, so the content area
        // matches the button face.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = backgroundColor,
                    shape = MaterialTheme.shapes.medium
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tint replaces the drawable's own colors with contentColor, and the trailing
            // arrow is tinted the same way.
            Image(
                painter = painterResource(iconRes),
                colorFilter = ColorFilter.tint(color = contentColor),
                contentDescription = stringResource(R.string.content_description_button_icon)
            )
            Text(
                text = stringResource(id = textId),
                color = contentColor
            )
            // Next
            Image(
                painter = painterResource(R.drawable.ic_next),
                colorFilter = ColorFilter.tint(color = contentColor),
                contentDescription = stringResource(R.string.content_description_next)
            )
        }
    }
}

/**
 * Pill-shaped chip with a fixed height and a width that follows its content, with the icon and
 * text centred. Each color defaults to a theme color, so it follows light and dark themes.
 */
@Composable
fun IconTextButton(
    modifier: Modifier = Modifier,
    textId: Int,
    @DrawableRes iconRes: Int,
    height: Dp = 36.dp,
    horizontalPadding: Dp = 16.dp,
    iconSize: Dp = 16.dp,
    style: TextStyle = MaterialTheme.typography.h3,
    textColor: Color = MaterialTheme.colors.onSecondary,
    iconColor: Color = MaterialTheme.colors.onSecondary,
    backgroundColor: Color = MaterialTheme.colors.primaryVariant,
    onClick: () -> Unit
) {
    // The order matters here. Background and clip come before clickable, so the press indication
    // stays inside the circle. Padding comes after clickable, so the horizontal padding also
    // responds to taps.
    Row(
        modifier = modifier
            .height(height)
            .background(
                color = backgroundColor,
                shape = CircleShape
            )
            .clip(CircleShape)
            .clickable(
                onClick = onClick
            )
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = iconColor
        )
        // The 6dp gap between icon and text is fixed and does not scale with iconSize.
        Spacer(Modifier.size(6.dp))
        Text(
            text = stringResource(id = textId),
            color = textColor,
            style = style
        )
    }
}

/**
 * A fully generic toggle button that can work with any type of items.
 *
 * @param T The type of item to display (e.g., String, Int, enum)
 * @param modifier Modifier for the host card
 * @param shape Shape used for the container and inner segments
 * @param items List of items to display
 * @param selectedIndex Index of the currently selected item
 * @param onSelect Callback when an item is selected
 * @param equalWeight Whether each item should take equal horizontal space
 * @param height Overall height of the toggle control
 * @param backgroundColor Background color of the container
 * @param elevation Elevation of the container
 * @param contentPadding Padding around the toggle inside the container
 * @param itemPadding Padding around each toggle item
 * @param itemShape Shape for each toggle item (defaults to [shape])
 * @param itemBackground Base background color for each item
 * @param unselectedElevation Elevation for unselected items
 * @param selectedElevation Elevation for the selected item
 * @param selectedItemColor Background color for selected item
 * @param unselectedItemColor Background color for unselected items
 * @param swipeable Enables left/right gesture-based selection changes
 * @param swipeThreshold Horizontal drag distance in pixels required to trigger a change
 * @param itemContent Content renderer for each item. Receives `item` and `isSelected`
 */
@Composable
fun <T> MultiToggleButton(
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.medium,
    items: List<T>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    equalWeight: Boolean = false,
    height: Dp = 40.dp,
    backgroundColor: Color = MaterialTheme.colors.darkerBackground,
    elevation: Dp = 0.dp,
    contentPadding: Dp = 2.dp,
    itemPadding: Dp = 2.dp,
    itemShape: Shape = shape,
    itemBackground: Color = backgroundColor,
    unselectedElevation: Dp = 0.dp,
    selectedElevation: Dp = 2.dp,
    selectedItemColor: Color = MaterialTheme.colors.surface,
    unselectedItemColor: Color = Color.Transparent,
    swipeable: Boolean = false,
    swipeThreshold: Float = 50f,
    itemContent: @Composable (T, Boolean) -> Unit
) {
    // Running horizontal drag in pixels since the last step or reset, where leftward is negative.
    // It is remembered, so it keeps its value across recompositions and restarts of the pointer
    // handler below.
    var dragTotalDelta by remember { mutableFloatStateOf(0f) }
    // Without swipeable, a plain Modifier is used, so no drag detection is attached at all.
    val swipeModifier = if (swipeable) {
        Modifier
            .pointerInput(selectedIndex, items.size) {
                detectHorizontalDragGestures(
                    onDragCancel = {
                        dragTotalDelta = 0f
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        dragTotalDelta += dragAmount

                        val threshold = swipeThreshold
                        val currentItems = items
                        var currentSelectedIndex = selectedIndex

                        while (dragTotalDelta <= -threshold && currentSelectedIndex < currentItems.lastIndex) {
                            // A leftward drag moves to higher indexes, one step for each full
                            // threshold. Example with threshold 50, three items, index 0 and a
                            // total of -120: step to 1 with -70 left, step to 2 with -20 left,
                            // then stop. onSelect is called for each step, because the local index
                            // moves on before the caller can recompose.
                            currentSelectedIndex += 1
                            onSelect(currentSelectedIndex)
                            dragTotalDelta += threshold
                        }

                        while (dragTotalDelta >= threshold && currentSelectedIndex > 0) {
                            // A rightward drag mirrors this and moves to lower indexes, stopping
                            // at index 0 however far the drag continues.
                            currentSelectedIndex -= 1
                            onSelect(currentSelectedIndex)
                            dragTotalDelta -= threshold
                        }

                        if (
                            (currentSelectedIndex >= currentItems.lastIndex && dragTotalDelta < 0f) ||
                            (currentSelectedIndex <= 0 && dragTotalDelta > 0f)
                        ) {
                            // At the first or last item, leftover drag pushing past the edge is
                            // dropped. Reversing direction then responds after one threshold
                            // instead of first having to undo the built-up push.
                            dragTotalDelta = 0f
                        }
                    },
                    onDragEnd = {
                        dragTotalDelta = 0f
                    }
                )
            }
    } else {
        Modifier
    }

    // The outer card carries both the height and the swipe handler, so a drag starting anywhere on
    // the control counts, including the gaps between items.
    Card(
        modifier = modifier
            .height(height)
            .then(swipeModifier),
        shape = shape,
        backgroundColor = backgroundColor,
        elevation = elevation
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Selection is matched by position only. A selectedIndex outside 0..lastIndex, such as
            // -1, highlights no item.
            items.forEachIndexed { index, item ->
                val isSelected = index == selectedIndex
                // With equalWeight, each item gets an equal share of the row. Otherwise items take
                // their content width and pack from the start, leaving any spare space on the
                // right.
                Card(
                    modifier = Modifier
                        .padding(itemPadding)
                        .then(if (equalWeight) Modifier.weight(1f) else Modifier)
                        .fillMaxHeight(),
                    shape = itemShape,
                    backgroundColor = itemBackground,
                    elevation = if (isSelected) selectedElevation else unselectedElevation
                ) {
                    // The box fills the width only in equal-weight mode, so the highlight and tap
                    // area cover the whole slot. The toggle callback forwards only a true value,
                    // so a change to false reported for the selected item does nothing and the
                    // selection cannot be cleared by tapping.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .then(if (equalWeight) Modifier.fillMaxWidth() else Modifier)
                            .background(
                                if (isSelected) selectedItemColor else unselectedItemColor,
                                itemShape
                            )
                            .noRippleToggleable(
                                value = isSelected,
                                onValueChange = {
                                    if (it) onSelect(index)
                                },
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The selection flag is passed along, so callers can restyle text or icons
                        // for the chosen item.
                        itemContent(item, isSelected)
                    }
                }
            }
        }
    }
}

/**
 * Wrapper that works with strings: it finds the index of selected and reports a chosen index back
 * as options[index]. The reported string therefore uses the option's own casing, not the casing of
 * selected.
 */
@Composable
fun MultiToggleButton(
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.medium,
    selected: String,
    options: List<String>,
    onOptionSelected: (String) -> Unit,
    equalWeight: Boolean = false,
    isScrollable: Boolean = false
) {
    // Convert string-based API to index-based API
    val selectedIndex = options.indexOfFirst {
        // Matching ignores case. If nothing matches, the index is -1 and nothing is highlighted.
        // If several options match, the first one wins.
        it.equals(selected, ignoreCase = true)
    }

    // Swipe follows isScrollable, and the height and colors are fixed. Only shape and equalWeight
    // stay configurable.
    MultiToggleButton(
        modifier = modifier,
        shape = shape,
        items = options,
        selectedIndex = selectedIndex,
        height = 40.dp,
        onSelect = { index -> onOptionSelected(options[index]) },
        equalWeight = equalWeight,
        backgroundColor = MaterialTheme.colors.darkerBackground,
        elevation = 0.dp,
        contentPadding = 0.dp,
        itemPadding = 2.dp,
        itemShape = shape,
        itemBackground = MaterialTheme.colors.darkerBackground,
        unselectedElevation = 0.dp,
        selectedElevation = 2.dp,
        selectedItemColor = MaterialTheme.colors.surface,
        unselectedItemColor = Color.Transparent,
        swipeable = isScrollable
    ) { item, _ ->
        Text(text = item)
    }
}

/**
 * Segmented control with one entry per drawable resource id in toggleStates. It uses the same
 * index contract as the generic toggle, but has no swipe support and a fixed circular look.
 */
@Composable
fun MultiToggleIconButton(
    modifier: Modifier = Modifier,
    selectedIndex: Int,
    toggleStates: List<Int>,
    onToggleChange: (Int) -> Unit,
    equalWeight: Boolean = false
) {
    // Intrinsic minimum height makes the container only as tall as its tallest item needs.
    Card(
        modifier = modifier
            .height(IntrinsicSize.Min),
        shape = CircleShape,
        backgroundColor = MaterialTheme.colors.darkerBackground,
        elevation = 0.dp
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            toggleStates.forEachIndexed { index, item ->
                val isSelected = index == selectedIndex
                val borderShape = CircleShape
                // Taps are handled on each inner card. As in the generic toggle, only a true value
                // reaches onToggleChange, so tapping the selected icon leaves the selection
                // unchanged.
                Card(
                    modifier = Modifier
                        .padding(horizontal = 2.dp, vertical = 2.dp)
                        .noRippleToggleable(
                            value = isSelected,
                            onValueChange = {
                                if (it) onToggleChange(index)
                            }
                        )
                        .then(if (equalWeight) Modifier.weight(1f) else Modifier),
                    shape = borderShape,
                    backgroundColor = MaterialTheme.colors.darkerBackground,
                    elevation = if (isSelected) 2.dp else 0.dp
                ) {
                    // The selected item gets the surface fill and a 2dp raised card, while the
                    // others stay transparent and flat. The 8dp padding surrounds an 18dp area for
                    // the icon.
                    Column(
                        modifier = Modifier
                            .background(
                                color = if (isSelected) MaterialTheme.colors.surface
                                else Color.Transparent,
                                shape = MaterialTheme.shapes.medium
                            )
                            .padding(8.dp)
                            .size(18.dp)
                            .defaultMinSize(minWidth = 70.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The selected icon is tinted primary and the others onBackground, so the
                        // drawable's own colors are not shown.
                        Icon(
                            painter = painterResource(id = item),
                            contentDescription = null,
                            tint = if (isSelected) MaterialTheme.colors.primary
                            else MaterialTheme.colors.onBackground
                        )
                    }
                }
            }
        }
    }
}

/**
 * Reusable floating circular icon button
 */
@Composable
fun CircularIconButton(
    @DrawableRes iconRes: Int,
    contentDescription: String? = null,
    tint: Color? = null,
    size: Dp = 44.dp,
    iconSize: Dp = 24.dp,
    backgroundColor: Color = MaterialTheme.colors.surface,
    onClick: () -> Unit
) {
    // A faint ring is used only in dark themes, at onSurface with 18 percent alpha. In light
    // themes the border is transparent and the button relies on its shadow alone.
    val pearlEmanationColor = if (MaterialTheme.colors.isLight) {
        Color.Transparent
    } else {
        MaterialTheme.colors.onSurface.copy(alpha = 0.18f)
    }

    // The shadow comes first with clip set to false, so it does not clip the content. After it
    // come the circular fill, the 1dp ring, and an unbounded click area on the whole box.
    Box(
        modifier = Modifier
            .size(size)
            .shadow(
                elevation = 12.dp,
                shape = CircleShape,
                clip = false,
                ambientColor = black.copy(alpha = 0.3f),
                spotColor = black.copy(alpha = 0.3f)
            )
            .background(color = backgroundColor, shape = CircleShape)
            .border(
                width = 1.dp,
                color = pearlEmanationColor,
                shape = CircleShape
            )
            .unboundedClickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // When tint is null, the icon falls back to onSurface, which keeps it readable on the
        // default surface background.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize),
            tint = tint ?: MaterialTheme.colors.onSurface
        )
    }
}


/**
 * Preview of an enabled TideButton with a no-op click handler.
 */
@Preview(showBackground = true)
@Composable
private fun TideButtonPreview() {
    // The theme wrapper is needed because the buttons' defaults read MaterialTheme colors and
    // shapes.
    TidesWeatherTheme {
        TideButton(
            text = R.string.profile_disconnect_email
        ) {}

    }
}

/**
 * Preview with three options and equal widths, with the first option highlighted.
 */
@Preview(showBackground = true)
@Composable
private fun MultiToggleButtonPreview() {
    val states = listOf(
        "Item1",
        "Item2",
        "Item3"
    )
    TidesWeatherTheme {
        // selected is taken from the list itself, so the case-insensitive lookup finds index 0.
        MultiToggleButton(
            modifier = Modifier.fillMaxWidth(),
            selected = states[0],
            options = states,
            equalWeight = true,
            onOptionSelected = {})
    }

}

/**
 * Preview of the icon toggle with a single selected entry.
 */
@Preview(showBackground = true)
@Composable
private fun MultiToggleIconButtonPreview() {
    val states = listOf(
        R.drawable.ic_star_24
    )
    TidesWeatherTheme {
        MultiToggleIconButton(
            modifier = Modifier.fillMaxWidth(),
            selectedIndex = 0,
            toggleStates = states,
            equalWeight = true,
            onToggleChange = {})
    }
}

/**
 * Preview of the circular button using all its default sizes and colors.
 */
@Preview(showBackground = true)
@Composable
private fun CircularIconButtonPreview() {
    TidesWeatherTheme {
        CircularIconButton(iconRes = R.drawable.ic_star_24, onClick = {} )
    }
}
