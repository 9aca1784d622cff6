/*
 * Builds a map filter panel where the user toggles which filter types to show (all, favorites,
 * nearest) and picks a map style. Every choice lives in local state until Apply is pressed.
 * MapFilterContent seeds that state from the view model, hands values and setters down to the
 * stateless sections, and on Apply sends a filter event, then a style event, then calls onDismiss.
 * Cancel only dismisses, so unapplied edits are dropped with the panel.
 */
package nextstack.org.tidesweather.ui.screens.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.Switch
import nextstack.org.tidesweather.ui.screens.map.helper.MapFilterType
import nextstack.org.tidesweather.ui.screens.map.model.MapStyle
import nextstack.org.tidesweather.ui.screens.map.states.MapEvent
import nextstack.org.tidesweather.ui.theme.border
import nextstack.org.tidesweather.ui.theme.green1
import nextstack.org.tidesweather.ui.theme.lightGrey3
import nextstack.org.tidesweather.ui.theme.lightPrimary
import nextstack.org.tidesweather.ui.utils.extension.enabled
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Entry composable. The caller supplies onDismiss to close the panel, and this function calls it
 * after both Cancel and Apply.
 */
@Composable
fun MapFilterContent(viewModel: MapViewModel, onDismiss: () -> Unit) {
    // stateUi is read here only to seed the style state below. Later emissions recompose this
    // function but do not overwrite the local choice.
    val state by viewModel.stateUi.collectAsState()
    // remember has no keys, so selectedFilterTypes is read only on first composition. Changes to
    // the view model while the panel stays open do not reach these switches.
    val (isAllSelected, setAllSelected) = remember {
        mutableStateOf(
            viewModel.selectedFilterTypes.contains(MapFilterType.ALL)
        )
    }
    // Favorites and Nearest start on when ALL was stored. For example, selectedFilterTypes = [ALL]
    // opens with all three switches checked, and [NEAREST] opens with only Nearest checked.
    val (isFavoritesSelected, setFavoritesSelected) = remember {
        mutableStateOf(
            viewModel.selectedFilterTypes.contains(MapFilterType.FAVORITES)
                    || viewModel.selectedFilterTypes.contains(MapFilterType.ALL)
        )
    }
    val (isNearestSelected, setNearestSelected) = remember {
        mutableStateOf(
            viewModel.selectedFilterTypes.contains(MapFilterType.NEAREST)
                    || viewModel.selectedFilterTypes.contains(MapFilterType.ALL)
        )
    }
    // Holds the style picked in this panel, which becomes currentMapStyle only after Apply sends
    // OnMapStyleSelected.
    val (style, setStyle) = remember {
        mutableStateOf(state.currentMapStyle)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Title(Modifier.padding(8.dp))
        Spacer(Modifier.size(12.dp))
        // Favorites and Nearest receive their raw setters, while All goes through a wrapper.
        // othersDisabled mirrors isAllSelected, so the other two rows are flagged disabled while
        // All is on.
        SwitchSection(
            userLoggedIn = viewModel.isUserLoggedIn(),
            isAllSelected = isAllSelected,
            isFavoritesSelected = isFavoritesSelected,
            isNearestSelected = isNearestSelected,
            onAllChanged = {
                setAllSelected(it)
                if (it) {
                    // Turning All on forces both other switches on, but turning it off leaves them
                    // as they were. The user must then clear them one by one.
                    setFavoritesSelected(true)
                    setNearestSelected(true)
                }
            },
            onFavoritesChanged = setFavoritesSelected,
            onNearestChanged = setNearestSelected,
            othersDisabled = isAllSelected,
        )
        Spacer(Modifier.size(8.dp))
        StylesSection(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth(),
            currentMapStyle = style,
            onMapStyleSelected = setStyle,
        )
        Spacer(Modifier.size(12.dp))
        // Apply builds the filter list in the fixed order ALL, FAVORITES, NEAREST, skipping
        // unchecked ones. FAVORITES is sent only for a logged-in user, even if its local flag is
        // true from an ALL seed. For example, with all checked and logged out, the list is [ALL,
        // NEAREST]. The style event follows, then the panel is dismissed.
        ButtonSection(
            onCancel = {
                onDismiss()
            },
            onApply = {
                viewModel.sendEvent(MapEvent.OnSelectFilter(listOfNotNull(
                    if (isAllSelected) MapFilterType.ALL else null,
                    if (isFavoritesSelected && viewModel.isUserLoggedIn()) MapFilterType.FAVORITES else null,
                    if (isNearestSelected) MapFilterType.NEAREST else null
                )))
                viewModel.sendEvent(MapEvent.OnMapStyleSelected(style))
                onDismiss()
            }
        )
    }
}

/**
 * Centred single-line heading. The top spacing adds to whatever padding the caller's modifier
 * already carries.
 */
@Composable
private fun Title(modifier: Modifier = Modifier) {
    Text(
        modifier = modifier.padding(top = MaterialTheme.spacing.medium).fillMaxWidth(),
        text = stringResource(id = R.string.map_filter),
        fontWeight = FontWeight.SemiBold,
        fontSize = 22.sp,
        color = MaterialTheme.colors.onBackground,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}

/**
 * Stateless switch list: the parent owns every checked value and receives every change through the
 * callbacks. The defaults only matter when a caller omits arguments, which MapFilterContent does
 * not.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SwitchSection(
    userLoggedIn: Boolean = true,
    isAllSelected: Boolean = true,
    isFavoritesSelected: Boolean = false,
    isNearestSelected: Boolean = false,
    onAllChanged: (Boolean) -> Unit = {},
    onFavoritesChanged: (Boolean) -> Unit = {},
    onNearestChanged: (Boolean) -> Unit = {},
    othersDisabled: Boolean = false,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The All row is never gated by othersDisabled, so it stays usable and is the only way to
        // lift the lock on the other rows.
        SwitchItem(
            text = stringResource(R.string.all),
            icon = R.drawable.ic_list,
            checked = isAllSelected,
            onCheckedChange = onAllChanged,
        )
        HorizontalDivider(
            thickness = 0.5.dp,
            color = MaterialTheme.colors.border,
        )
        // The Favorites row and its divider are omitted entirely for logged-out users, matching
        // the login check in Apply.
        if (userLoggedIn) {
            // The enabled extension receives the inverse of othersDisabled, tying this row's
            // enabled flag to the All switch.
            SwitchItem(
                modifier = Modifier.enabled(!othersDisabled),
                text = stringResource(R.string.label_favorites),
                icon = R.drawable.ic_favorite,
                checked = isFavoritesSelected,
                onCheckedChange = onFavoritesChanged,
            )
            HorizontalDivider(
                thickness = 0.5.dp,
                color = MaterialTheme.colors.border,
            )
        }
        // Nearest is always shown and gets the same enabled flag as Favorites.
        SwitchItem(
            modifier = Modifier.enabled(!othersDisabled),
            text = stringResource(R.string.label_nearest_tides),
            icon = R.drawable.ic_location,
            checked = isNearestSelected,
            onCheckedChange = onNearestChanged,
        )
    }
}

/**
 * Horizontal strip with one thumbnail per MapStyle entry. It reports taps through
 * onMapStyleSelected and highlights whichever style the caller passes as current.
 */
@Composable
private fun StylesSection(
    modifier: Modifier = Modifier,
    currentMapStyle: MapStyle = MapStyle.STANDARD,
    onMapStyleSelected: (MapStyle) -> Unit = {},
) {
    // entries.toTypedArray builds a new array on each call, so remember keeps one instance across
    // recompositions.
    val styles = remember { MapStyle.entries.toTypedArray() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.styles),
            style = MaterialTheme.typography.body2,
            color = lightPrimary,
            maxLines = 1,
        )
        Spacer(Modifier.size(8.dp))
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Each item is a MapStyle; its resId supplies the thumbnail and its name serves as the
            // content description.
            items(styles) {
                // Only the style equal to currentMapStyle gets the green1 border, and every other
                // thumbnail gets lightGrey3.
                val borderColor = if (currentMapStyle == it) green1 else lightGrey3
                val shape = RoundedCornerShape(8.dp)
                // The image is clipped before the border and click are applied, so both follow the
                // 8dp rounded corners of the fixed 88 by 70 dp cell.
                Image(
                    modifier = Modifier
                        .size(width = 88.dp, height = 70.dp)
                        .clip(shape)
                        .border(1.dp, borderColor, shape)
                        .clickable { onMapStyleSelected(it) },
                    painter = painterResource(it.resId),
                    contentDescription = it.name,
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

/**
 * Two equal-width text buttons split by a thin divider in a 60dp row. Apply is coloured with the
 * primary colour to set it apart from Cancel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ButtonSection(
    modifier: Modifier = Modifier,
    onCancel: () -> Unit = {},
    onApply: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // clickable comes before background and padding, so the whole padded half of the row
        // responds to taps, not just the text.
        Text(
            modifier = Modifier
                .weight(1f)
                .clickable { onCancel() }
                .background(MaterialTheme.colors.background)
                .padding(vertical = 20.dp),
            text = stringResource(R.string.btn_cancel),
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colors.onBackground,
            fontSize = 16.sp
        )
        VerticalDivider(
            thickness = 0.5.dp,
            color = MaterialTheme.colors.border
        )
        // Same layout as Cancel, with only the label, colour and callback differing.
        Text(
            modifier = Modifier
                .weight(1f)
                .clickable { onApply() }
                .background(MaterialTheme.colors.background)
                .padding(vertical = 20.dp),
            text = stringResource(R.string.btn_apply),
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center,
            color = MaterialTheme.colors.primary,
            fontSize = 16.sp
        )
    }
}

/**
 * One labelled toggle row, with icon and text on the left and a Switch on the right. The caller's
 * modifier is applied first, so its enabled setting covers the whole row.
 */
@Composable
private fun SwitchItem(
    modifier: Modifier = Modifier,
    text: String,
    icon: Int,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, with a null content description, because the adjacent text
            // already names the row.
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(icon),
                contentDescription = null,
                tint = MaterialTheme.colors.onBackground
            )
            Spacer(Modifier.size(6.dp))
            Text(
                text = text,
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.onBackground,
                fontSize = 16.sp,
            )
        }
        // Switch is controlled: it shows the caller's checked value and only changes when the
        // caller updates state inside onCheckedChange.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
        )
    }
}
