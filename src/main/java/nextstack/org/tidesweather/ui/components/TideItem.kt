/*
 * Compose cards for tide stations on the map and in lists, plus plain rows for search results and
 * selectable options. MapTideItem and TideItem both pass their station, click handlers and a
 * loaded flag to TideItemBase. TideItemBase then calls their content lambda with the filtered
 * extreme points, the tooltip flag and that flag's setter. While the loaded flag is false, the
 * backgroundModifier lambda returns a clipped, grey, shimmering modifier. Every favorite or
 * download click first hides the download tooltip through the setter and then forwards the
 * station. The search and selectable rows keep no state and draw only what their arguments hold.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.valentinilk.shimmer.shimmer
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.model.SelectableItem
import nextstack.org.tidesweather.ui.theme.Blue3
import nextstack.org.tidesweather.ui.theme.LightGrey2
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.theme.darkerBackground
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Map card for one station. hasNearby drives several things at once: the shimmer background,
 * whether the favorite button is drawn, and the isActive and showTimes flags of the extreme list
 * and astronomy block. The download button needs both isFavorite and a non-null onDownloadClick,
 * while the base only receives isFavorite as showDownloadButton.
 */
@Composable
fun MapTideItem(
    modifier: Modifier = Modifier,
    station: Station,
    showDetails: Boolean = true,
    hasNearby: Boolean = false,
    settings: Settings,
    onStationClick: (Station) -> Unit = { },
    onFavoriteClick: (Station) -> Unit = {},
    downloadStatus: DownloadStatus = DownloadStatus.IDLE,
    isOutdated: Boolean = false,
    isUserPremium: Boolean = true,
    isFavorite: Boolean = false,
    onDownloadClick: ((Station) -> Unit)? = null,
) {
    // The layout lambda below captures this value, and its tooltip offsets switch at 360dp.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    // enabled and isLoaded come from showDetails and hasNearby. The trailing lambda receives, from
    // the base, the points to chart and list, the tooltip visibility and its setter.
    TideItemBase(
        modifier = modifier,
        station = station,
        enabled = showDetails,
        isLoaded = hasNearby,
        onClick = onStationClick,
        showDownloadButton = isFavorite,
        onDownloadClick = onDownloadClick,
        backgroundModifier = {
            if (!hasNearby) {
                // Placeholder look while nearby data is missing. Clipping first keeps the grey
                // fill and the shimmer inside the rounded corners.
                Modifier
                    .clip(shape = RoundedCornerShape(MaterialTheme.spacing.large))
                    .background(LightGrey2, shape = MaterialTheme.shapes.large)
                    .shimmer()
            } else {
                // Once loaded, no extra background is added, because the Column below paints the
                // surface colour itself.
                Modifier
            }
        }
    ) { filteredExtremePoints, showTooltip, setShowTooltip ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface, shape = MaterialTheme.shapes.large)
                .padding(MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all the width left after the favorite button, and
                // maxLines = 1 keeps a long name on one line. A null title shows as an empty
                // string.
                Text(
                    text = station.title?.capitalizeEachWord() ?: "",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.h3
                )

                // The favorite button appears only when hasNearby is true, so the placeholder
                // state offers no way to toggle a favorite.
                if (hasNearby) {
                    // Icon and tint follow station.isFavorite. A null value counts as not favorite
                    // and gives the outline icon with a null tint.
                    CircularIconButton(
                        iconRes = if (station.isFavorite == true) R.drawable.ic_favorite_fill else R.drawable.ic_favorite,
                        tint = if (station.isFavorite == true) Blue3 else null,
                        contentDescription = stringResource(R.string.content_description_favorite),
                        size = 32.dp,
                        iconSize = 20.dp,
                        onClick = {
                            setShowTooltip(false)
                            onFavoriteClick(station)
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.size(12.dp))

            // Only the first astronomy point is shown. With a null or empty list the block is
            // skipped, but both 12dp spacers around it stay.
            station.astronomyPoints?.firstOrNull()?.let { astronomical ->
                AstronomicalDataContainer(
                    astronomyPoint = astronomical,
                    settings = settings,
                    showTimes = hasNearby
                )
            }

            Spacer(modifier = Modifier.size(12.dp))

            // The chart has a fixed 120dp height and, unlike in TideItem, is drawn even when the
            // filtered list is empty.
            TideChart(
                modifier = Modifier
                    .height(120.dp)
                    .fillMaxWidth(),
                extremePoints = filteredExtremePoints,
                settings = settings,
                isSmall = false
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // The list gets the same filtered points as the chart and is marked active only
                // once hasNearby is true.
                ExtremePointsList(
                    extremePoints = filteredExtremePoints,
                    isActive = hasNearby,
                    settings = settings
                )
                Spacer(modifier = Modifier.size(12.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The download button needs both flags, since its click calls onDownloadClick.
                        // Without it, a 32dp spacer takes its place so that SpaceBetween still
                        // pushes ViewDetailsButton to the end instead of the start.
                        if (isFavorite && onDownloadClick != null) {
                            // showTooltip is passed as false, so the button never shows its own
                            // tooltip. The tooltip card is drawn by the Box below, driven by the
                            // base's showTooltip flag.
                            CircledDownloadButton(
                                downloadStatus = downloadStatus,
                                isOutdated = isOutdated,
                                isPro = isUserPremium,
                                onClick = {
                                    setShowTooltip(false)
                                    onDownloadClick(station)
                                },
                                showTooltip = false,
                                onDismissTooltip = { setShowTooltip(false) }
                            )
                        } else {
                            Spacer(
                                modifier = Modifier.size(32.dp)
                            )
                        }

                        // Sits at the row's end because of SpaceBetween and receives hasNearby as
                        // its only argument.
                        ViewDetailsButton(hasNearby)
                    }
                }

                    // Zero-size overlay: the layout block measures the tooltip with the incoming
                    // constraints but reports a 0 by 0 size, so the Column gains no height. It
                    // then places the tooltip shifted up and left over the button row. For
                    // example, at 360dp width the shift is 120dp left and 130dp up, and at 411dp
                    // it is 140dp left and 120dp up. At density 2.0, -140dp rounds to -280 px.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .layout { measurable, constraints ->
                                val placeable = measurable.measure(constraints)
                                // Offset the tooltip up and to the left, depending on the screen width
                                val xOffset = if (screenWidthDp <= 360) {
                                    (-120).dp.roundToPx() // Move left for small screens
                                } else {
                                    (-140).dp.roundToPx() // Move left for wider screens
                                }

                                // Narrow screens move the tooltip 10dp further up and 20dp less
                                // far left than wider screens.
                                val yOffset = if (screenWidthDp <= 360) {
                                    (-130).dp.roundToPx() // Move up
                                } else {
                                    (-120).dp.roundToPx() // Move up
                                }

                                // Reporting 0 by 0 leaves the parent's layout unchanged.
                                // placeRelative mirrors the x offset in right-to-left layouts.
                                layout(0, 0) {
                                    placeable.placeRelative(xOffset, yOffset)
                                }
                            }
                    ) {
                        // Qualified with the Column's scope because the Box lambda's receiver is
                        // BoxScope. The explicit fadeIn and fadeOut replace that scope's default
                        // expand and shrink transitions.
                        this@Column.AnimatedVisibility(
                            visible = showTooltip,
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            // Dismissing clears the same flag that the favorite and download
                            // clicks clear.
                            DownloadTooltip(onDismiss = {
                                setShowTooltip(false)
                            })
                        }
                    }
            }
        }
    }
}

/**
 * List card with a fixed 150dp height, where canShowMoon plays the loaded role. While it is false,
 * the title and buttons are swapped for grey placeholder shapes and the Column uses
 * darkerBackground. Here the tooltip is a Popup anchored to the download button, not an offset
 * overlay.
 */
@Composable
fun TideItem(
    modifier: Modifier = Modifier,
    station: Station,
    showDetails: Boolean = true,
    canShowMoon: Boolean = false,
    settings: Settings,
    onTide: (Station) -> Unit = { },
    onFavorite: (Station) -> Unit = {},
    downloadStatus: DownloadStatus = DownloadStatus.IDLE,
    isOutdated: Boolean = false,
    isPremium: Boolean = true,
    showFavorite: Boolean = false,
    onDownload: ((Station) -> Unit)? = null
) {

    // This shape goes to the base. The shimmer placeholder below builds its own RoundedCornerShape
    // with the same 24dp radius.
    val shape = RoundedCornerShape(24.dp)
    TideItemBase(
        modifier = modifier.height(150.dp),
        station = station,
        enabled = showDetails,
        isLoaded = canShowMoon,
        onClick = onTide,
        showDownloadButton = showFavorite,
        onDownloadClick = onDownload,
        shape = shape,
        backgroundModifier = {
            if (!canShowMoon) {
                // Grey shimmering background while data is not ready, clipped to the 24dp corners
                // before it is filled.
                Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .background(LightGrey2)
                    .shimmer()
            } else {
                Modifier
            }
        }
    ) { filteredExtremePoints, showTooltip, setShowTooltip ->

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (canShowMoon) MaterialTheme.colors.surface else MaterialTheme.colors.darkerBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Adds 12dp on every side around the title row in both states.
            Row(
                modifier = Modifier.padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The placeholder row mirrors the loaded one: a bar takes the title's place, then
                // two 32dp circles stand where the favorite and download buttons go.
                if (!canShowMoon) {
                    // Weighted bar with 80dp of end padding so it stops short of the circles.
                    // Because padding comes before clip and background, the padded area stays
                    // unpainted.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(16.dp)
                            .padding(end = 80.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(MaterialTheme.colors.onSecondary)
                    )

                    Spacer(modifier = Modifier.width(8.dp))
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colors.onSecondary)
                    ) // Placeholder for favorite button
                    Spacer(modifier = Modifier.width(6.dp))
                    // The second circle is drawn whether or not a download button will appear once
                    // loaded.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colors.onSecondary)
                    )
                } else {
                    Text(
                        text = station.title?.capitalizeEachWord() ?: "",
                        modifier = Modifier
                            .weight(1f),
                        color = MaterialTheme.colors.onSurface,
                        maxLines = 1,
                        style = MaterialTheme.typography.h3
                    )
                    // In the loaded branch the favorite button is always shown. Its click hides
                    // the tooltip before forwarding the station to onFavorite.
                    CircularIconButton(
                        iconRes = if (station.isFavorite == true) R.drawable.ic_favorite_fill else R.drawable.ic_favorite,
                        tint = if (station.isFavorite == true) Blue3 else null,
                        contentDescription = stringResource(R.string.content_description_favorite),
                        size = 32.dp,
                        iconSize = 20.dp,
                        onClick = {
                            setShowTooltip(false)
                            onFavorite(station)
                        }
                    )

                    // Shown only when showFavorite is set and onDownload is non-null. Unlike
                    // MapTideItem, no spacer is left when the button is absent.
                    if (showFavorite) {
                        if (onDownload != null) {
                            Spacer(modifier = Modifier.width(6.dp))
                            // The Box is the Popup's parent, so TopEnd alignment and the 30dp
                            // offset are measured from the download button's bounds.
                            Box(
                                modifier = Modifier
                            ) {
                                // As in MapTideItem, showTooltip is false here; the Popup below
                                // shows the tooltip instead.
                                CircledDownloadButton(
                                    downloadStatus = downloadStatus,
                                    isOutdated = isOutdated,
                                    isPro = isPremium,
                                    onClick = {
                                        setShowTooltip(false)
                                        onDownload(station)
                                    },
                                    showTooltip = false,
                                    onDismissTooltip = {
                                        setShowTooltip(false)
                                    }
                                )

                                if (showTooltip) {
                                    // focusable = false keeps the popup from taking focus or key
                                    // input from the screen below. It goes away through onDismiss
                                    // or when the flag turns false.
                                    Popup(
                                        alignment = Alignment.TopEnd,
                                        offset = IntOffset(
                                            x = 0,
                                            y = with(LocalDensity.current) {
                                                // IntOffset takes pixels, so 30dp is converted with
                                                // the current density; for example, it becomes 90 px
                                                // at density 3.0.
                                                30.dp.roundToPx()
                                            } // Move down
                                        ),
                                        properties = PopupProperties(
                                            focusable = false
                                        )
                                    ) {
                                        DownloadTooltip(onDismiss = {
                                            setShowTooltip(false)
                                        })
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // An empty list gets a blank 120dp Box instead of the chart, so the card keeps the
            // same height in both cases.
            if (filteredExtremePoints.isNotEmpty()) {
                TideChart(
                    modifier = Modifier
                        .height(120.dp)
                        .fillMaxWidth(),
                    extremePoints = filteredExtremePoints,
                    settings = settings,
                    isSmall = false
                )
            } else {
                Box(
                    modifier = Modifier
                        .height(120.dp)
                        .fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Search result row: a pin icon tinted with onBackground, followed by the title.
 */
@Composable
fun TideSearchItem(
    modifier: Modifier = Modifier,
    title: String = "name"
) {
    Box(
        modifier = modifier
    ) {
        // Both paddings use the medium spacing, and Top alignment lines the icon up with the first
        // line of a wrapped title.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min) // Sets the Row height to match its content height
                .padding(
                    horizontal = MaterialTheme.spacing.medium,
                    vertical = MaterialTheme.spacing.medium
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.ic_pin),
                contentDescription = stringResource(R.string.content_description_tide_icon),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
            )

            Text(
                text = title,
                modifier = Modifier.padding(start = MaterialTheme.spacing.medium),
                color = MaterialTheme.colors.onBackground
            )
        }
    }
}

/**
 * Same layout as TideSearchItem but without the icon and without horizontal row padding. The text
 * keeps its own medium start padding.
 */
@Composable
fun SearchItem(
    modifier: Modifier = Modifier,
    name: String = "name"
) {
    Box(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min) // Sets the Row height to match its content height
                .padding(
                    vertical = MaterialTheme.spacing.medium
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            Text(
                text = name,
                modifier = Modifier.padding(start = MaterialTheme.spacing.medium),
                color = MaterialTheme.colors.onBackground
            )
        }
    }
}

/**
 * Row for one option in a list: its name, an optional description and a check icon while the
 * option is selected.
 */
@Composable
fun TideSelectableItem(
    modifier: Modifier,
    selectableItem: SelectableItem
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weights 8 and 1 split the width left after the spacer; for example, 90dp becomes 80dp
        // for the text and 10dp for the icon. When the option is not selected, the Column is the
        // only weighted child and takes the whole width. heightIn keeps the row at least 40dp
        // tall.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 40.dp)
                .weight(8f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = selectableItem.name,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.subtitle1
            )
            // Blank or whitespace-only descriptions are skipped together with their spacer, so the
            // name sits alone and the Column centres it vertically.
            if (selectableItem.description.isNotBlank()) {
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                Text(
                    text = selectableItem.description,
                    color = MaterialTheme.colors.secondaryVariant,
                    style = MaterialTheme.typography.caption
                )
            }
        }
        if (selectableItem.isSelected) {
            Spacer(modifier = Modifier.width(MaterialTheme.spacing.medium))
            // fillMaxHeight stretches the check across the height the Row allows, beside the text
            // Column's 40dp minimum.
            Icon(
                painter = painterResource(R.drawable.ic_done),
                contentDescription = stringResource(R.string.content_description_check),
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                tint = MaterialTheme.colors.primary
            )
        }
    }
}

/**
 * canShowMoon = false renders the placeholder state, so the long title is not drawn as text here.
 */
@ThemePreviews
@Composable
private fun TideItemPreview() {

    // Four extreme points alternating LOW and HIGH, with times given as ISO-8601 UTC strings.
    val extremePoints = listOf(
        ExtremePoint(
            time = "2024-01-19T01:57:00.000Z",
            type = ExtremeType.LOW,
            height = 0.1
        ),
        ExtremePoint(
            time = "2024-01-19T02:03:00.000Z",
            type = ExtremeType.HIGH,
            height = 0.3
        ),
        ExtremePoint(
            time = "2024-01-19T03:00:00.000Z",
            type = ExtremeType.LOW,
            height = 0.4
        ),
        ExtremePoint(
            time = "2024-01-19T04:50:00.000Z",
            type = ExtremeType.HIGH,
            height = 0.6
        )
    )

    // Fourteen hourly prediction points that start at the last extreme point's time and height.
    val predictionPoints = listOf(
        PredictionPoint(
            time = "2024-01-19T04:50:00.000Z",
            height = 0.6
        ),
        PredictionPoint(
            time = "2024-01-19T05:50:00.000Z",
            height = 0.7
        ),
        PredictionPoint(
            time = "2024-01-19T06:50:00.000Z",
            height = 0.2
        ),
        PredictionPoint(
            time = "2024-01-19T07:50:00.000Z",
            height = 0.6
        ),
        PredictionPoint(
            time = "2024-01-19T08:50:00.000Z",
            height = 0.3
        ),
        PredictionPoint(
            time = "2024-01-19T09:50:00.000Z",
            height = 0.6
        ),
        PredictionPoint(
            time = "2024-01-19T10:50:00.000Z",
            height = 0.4
        ),
        PredictionPoint(
            time = "2024-01-19T11:50:00.000Z",
            height = 0.6
        ),
        PredictionPoint(
            time = "2024-01-19T12:50:00.000Z",
            height = 0.5
        ),
        PredictionPoint(
            time = "2024-01-19T13:50:00.000Z",
            height = 0.6
        ),
        PredictionPoint(
            time = "2024-01-19T14:50:00.000Z",
            height = 0.8
        ),
        PredictionPoint(
            time = "2024-01-19T15:50:00.000Z",
            height = 1.2
        ),
        PredictionPoint(
            time = "2024-01-19T16:50:00.000Z",
            height = 1.6
        ),
        PredictionPoint(
            time = "2024-01-19T17:50:00.000Z",
            height = 1.6
        )
    )

    TidesWeatherTheme {

        // Station with zero coordinates and distance, not a favorite, holding the sample extreme
        // and prediction points.
        val station = Station(
            code = "address",
            latitude = 0.0,
            longitude = 0.0,
            distance = 0.0,
            id = "id",
            title = "name wdiahdoiahoiawhdipoawhdioawhiaohfoiahfsorgfiesgfiuesgfius",
            isFavorite = false,
            extremePoints = extremePoints,
            predictionPoints = predictionPoints
        )

        // Default settings with only the time format changed to 12-hour.
        val settings = Settings.default.copy(
            timeFormat = TimeFormatTypes.AM_PM_12
        )

        // Only the required arguments plus canShowMoon are passed. The rest keep their defaults,
        // so showFavorite is false and no download button is drawn.
        TideItem(
            station = station,
            canShowMoon = false,
            settings = settings,
            onTide = {},
            onFavorite = {}
        )
    }
}
