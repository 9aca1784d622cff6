/*
 * Draws a station action card: a column of action rows, then a scrollable, height-capped list of
 * recent and then favourite stations. StationAction passes the same favourite flag, download
 * status and outdated flag to every StationActionRow. Each row checks its own action id to decide
 * whether those flags apply, and the offline-download row hands its icon choice to
 * DownloadStatusIcon. Taps leave only through the callbacks, as the clicked action or the Station
 * itself; nothing is stored apart from remembered interaction sources. The preview function fills
 * the card with sample actions and stations.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.detail.page.model.StationActionType
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.theme.orangeGradient
import nextstack.org.tidesweather.ui.theme.placeholder
import nextstack.org.tidesweather.ui.theme.white
import nextstack.org.tidesweather.ui.utils.extension.getIconId
import nextstack.org.tidesweather.ui.utils.extension.getLabelId
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Card with one row per action, then optional recent and favourite station lists. Clicks are
 * reported through onActionClicked and onStationSelected. No state is held here.
 */
@Composable
fun StationAction(
    stations: List<StationSheetAction>,
    favoriteStations: List<Station>,
    recentStations: List<Station>,
    isCurrentStationFavorite: Boolean,
    downloadStatus: DownloadStatus,
    isOutdated: Boolean,
    onActionClicked: (StationSheetAction) -> Unit,
    onStationSelected: (Station) -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(28.dp),
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 8.dp,
    ) {
        // Padding is applied on the sides and top only, so the card's own bottom edge adds no
        // inner padding below the last row or list.
        Column(
            modifier = Modifier
                .padding(horizontal = MaterialTheme.spacing.large)
                .padding(top = MaterialTheme.spacing.medium),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Every row receives the same isCurrentStationFavorite, downloadStatus and
                // isOutdated values. Rows that are neither FAVORITE nor DOWNLOAD_OFFLINE ignore
                // them and simply show action.icon.
                stations.forEach { action ->
                    StationActionRow(
                        action = action,
                        isFavorite = isCurrentStationFavorite,
                        status = downloadStatus,
                        isOutdated = isOutdated,
                        onClick = {
                            onActionClicked(action)
                        },
                    )
                }
            }
            // Returning from the Card lambda ends its content after the action rows. With both
            // lists empty, no spacer, header or list box is emitted, while one non-empty list is
            // enough to show the box.
            if (favoriteStations.isEmpty() && recentStations.isEmpty())
                return@Card

            Spacer(modifier = Modifier.height(8.dp))
            val rowHeight = 40.dp
            // The list area is capped at 40dp × 5.5 = 220dp. rowHeight is used only for this cap,
            // since the rows size to their content. heightIn sets only a maximum, so shorter lists
            // keep their natural height.
            val listMaxHeight: Dp = rowHeight * 5.5f
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = listMaxHeight),
                contentAlignment = Alignment.TopStart,
            ) {
                // The LazyColumn scrolls inside the capped Box. Recent stations come before
                // favourites even though favourites are passed first. Each header is its own item,
                // so spacedBy(8.dp) also separates a header from its first row.
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (recentStations.isNotEmpty()) {
                        item { SectionHeader(R.string.search_recently) }
                        // Rows are created by index with no key, so each lazy item is identified
                        // by its position in the list.
                        items(recentStations.size) { idx ->
                            val station = recentStations[idx]
                            // A null title becomes an empty string, so the row still renders with
                            // a blank name.
                            StationRow(
                                name = station.title.orEmpty(),
                                onClick = {
                                    onStationSelected(station)
                                },
                            )
                        }
                    }

                    if (favoriteStations.isNotEmpty()) {
                        item { SectionHeader(R.string.search_favorite_stations) }
                        // This follows the same pattern as the recent section. Both lists report
                        // only the Station, so onStationSelected cannot tell which section was
                        // tapped.
                        items(favoriteStations.size) { idx ->
                            val station = favoriteStations[idx]
                            StationRow(
                                name = station.title.orEmpty(),
                                onClick = {
                                    onStationSelected(station)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun StationActionRow(
    action: StationSheetAction,
    isFavorite: Boolean,
    status: DownloadStatus,
    isOutdated: Boolean,
    onClick: () -> Unit,
) {
    val isFavoriteAction = action.id == StationActionType.FAVORITE
    val isDownloadAction = action.id == StationActionType.DOWNLOAD_OFFLINE

    // This is true only for the download action when status is IDLE and the data is not outdated.
    // For example, DOWNLOAD_OFFLINE with IDLE and isOutdated=false gives true, while the same row
    // with LOADING gives false.
    val isDownloaded = isDownloadAction && status == DownloadStatus.IDLE && !isOutdated

    // The filled favourite drawable replaces action.icon only when this is the FAVORITE action and
    // the current station is a favourite. In that same case the tint switches from onSurface to
    // onBackground.
    val iconRes =
        if (isFavoriteAction && isFavorite) R.drawable.ic_favorite_fill else action.icon
    val tint =
        if (isFavoriteAction && isFavorite)
            MaterialTheme.colors.onBackground
        else MaterialTheme.colors.onSurface
    // Remembering the source keeps one interaction source per row across recompositions, so its
    // press and ripple state is not recreated on every pass.
    val interactionSource = remember { MutableInteractionSource() }

    // clip comes before clickable, so the bounded ripple is drawn inside the 14dp rounded shape
    // instead of the full rectangle.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = MaterialTheme.colors.primary.copy(alpha = 0.14f),
                ),
                onClick = onClick,
            ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The download action never uses iconRes. Its tint matters only in
            // DownloadStatusIcon's fallback branch: onSurface when isDownloaded, otherwise
            // Color.Unspecified, which keeps the drawable's own colours.
            if (isDownloadAction)
                DownloadStatusIcon(
                    status = status,
                    isOutdated = isOutdated,
                    size = 24.dp,
                    tint = if (isDownloaded) MaterialTheme.colors.onSurface else Color.Unspecified,
                )
            else
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = stringResource(action.labelRes),
                    modifier = Modifier.size(24.dp),
                    tint = tint,
                )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(action.labelRes),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.body2.copy(fontSize = 14.sp),
            )

            // Premium actions get the PRO badge after the label. The badge is visual only and does
            // not change what onClick does.
            if (action.isPremium) {
                Spacer(Modifier.width(2.dp))
                ProBadge()
            }
        }
    }
}

@Composable
private fun DownloadStatusIcon(
    status: DownloadStatus,
    isOutdated: Boolean,
    size: Dp,
    tint: Color,
) {
    // Branches are checked in order, so LOADING wins over isOutdated, and isOutdated wins over
    // SUCCESS. For example, SUCCESS with isOutdated=true shows ic_outdated. Only the final branch
    // uses the caller's tint, and the outdated icon reuses the plain download description.
    when {
        status == DownloadStatus.LOADING ->
            CircularProgressIndicator(
                modifier = Modifier.size(size),
                color = MaterialTheme.colors.onSurface,
                strokeWidth = 2.dp,
            )

        isOutdated ->
            Icon(
                painter = painterResource(R.drawable.ic_outdated),
                contentDescription = stringResource(R.string.content_description_download),
                modifier = Modifier.size(size),
                tint = Color.Unspecified,
            )

        status == DownloadStatus.SUCCESS ->
            Icon(
                painter = painterResource(R.drawable.ic_download_completed),
                contentDescription = stringResource(R.string.content_description_download_completed),
                modifier = Modifier.size(size),
                tint = Color.Unspecified,
            )

        else ->
            Icon(
                painter = painterResource(R.drawable.ic_download),
                contentDescription = stringResource(R.string.content_description_download),
                modifier = Modifier.size(size),
                tint = tint,
            )
    }
}

@Composable
private fun ProBadge() {
    // background comes before padding, so the gradient covers the padded area. CircleShape on a
    // box wider than it is tall gives rounded pill ends.
    Box(
        modifier = Modifier
            .background(orangeGradient, CircleShape)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = stringResource(R.string.label_pro),
            style = MaterialTheme.typography.caption.copy(
                color = white,
                fontSize = 10.sp,
            ),
        )
    }
}

@Composable
fun SectionHeader(
    titleRes: Int,
) {
    Text(
        text = stringResource(titleRes),
        color = MaterialTheme.colors.placeholder,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
    )
}

@Composable
fun StationRow(name: String, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = MaterialTheme.colors.primary.copy(alpha = 0.14f),
                ),
                onClick = onClick,
            ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription marks the pin as decorative, so accessibility services
            // read only the station name.
            Icon(
                painter = painterResource(R.drawable.ic_pin),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colors.onBackground,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // softWrap=false, maxLines=1 and Ellipsis cut long names with an ellipsis instead of
            // wrapping, keeping every station row one line tall.
            Text(
                text = name.capitalizeEachWord(),
                style = MaterialTheme.typography.body1.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 14.sp,
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun StationActionPreview() {
    // downloaded and notDownloaded are plain true and false values, used only as each sample
    // station's isFavorite.
    val downloaded = true
    val notDownloaded = false

    val favoriteStations = listOf(
        Station(
            "",
            id = "1",
            title = "Tanjung Batuhtam",
            latitude = 0.0,
            longitude = 0.0,
            distance = 0.0,
            isFavorite = downloaded,
        ),
        Station(
            "",
            id = "2",
            title = "New York Harbours",
            latitude = 0.0,
            longitude = 0.0,
            distance = 0.0,
            isFavorite = downloaded,
        ),
    )
    // Four recent and two favourite stations plus two headers add up to more than the 220dp cap,
    // so the preview shows the list scrolling.
    val recentStations = listOf(
        Station(
            "",
            id = "3",
            title = "San Francisco",
            latitude = 0.0,
            longitude = 0.0,
            distance = 0.0,
            isFavorite = notDownloaded,
        ),
        Station(
            "",
            id = "3",
            title = "San Francisco",
            latitude = 0.0,
            longitude = 0.0,
            distance = 0.0,
            isFavorite = notDownloaded,
        ),
        Station(
            "",
            id = "3",
            title = "San Francisco",
            latitude = 0.0,
            longitude = 0.0,
            distance = 0.0,
            isFavorite = notDownloaded,
        ),
        Station(
            "",
            id = "4",
            title = "Shelburne",
            latitude = 0.0,
            longitude = 0.0,
            distance = 0.0,
            isFavorite = notDownloaded,
        ),
    )

    // The actions cover all four types handled by the row logic. Only DOWNLOAD_OFFLINE is premium,
    // so exactly one row shows the PRO badge.
    val actions = listOf(
        StationSheetAction(
            StationActionType.SEARCH,
            labelRes = getLabelId(StationActionType.SEARCH),
            icon = getIconId(StationActionType.SEARCH),
        ),
        StationSheetAction(
            StationActionType.STATION_MAP,
            labelRes = getLabelId(StationActionType.STATION_MAP),
            icon = getIconId(StationActionType.STATION_MAP),
        ),
        StationSheetAction(
            StationActionType.FAVORITE,
            labelRes = getLabelId(StationActionType.FAVORITE),
            icon = getIconId(StationActionType.FAVORITE),
        ),
        StationSheetAction(
            StationActionType.DOWNLOAD_OFFLINE,
            labelRes = getLabelId(StationActionType.DOWNLOAD_OFFLINE),
            icon = getIconId(StationActionType.DOWNLOAD_OFFLINE),
            isPremium = true,
        ),
    )
    // LOADING status with isCurrentStationFavorite=true previews both special row cases at once:
    // the spinner in the download row and the filled favourite icon.
    TidesWeatherTheme {
        StationAction(
            stations = actions,
            favoriteStations = favoriteStations,
            recentStations = recentStations,
            isCurrentStationFavorite = true,
            downloadStatus = DownloadStatus.LOADING,
            isOutdated = false,
            onActionClicked = { },
            onStationSelected = { },
            modifier = Modifier.padding(16.dp),
        )
    }
}
