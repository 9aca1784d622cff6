package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.valentinilk.shimmer.shimmer
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.tidesweather.ui.components.AstronomicalDataContainer
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailInfoDayHeader
import nextstack.org.tidesweather.ui.theme.CustomShimmerTheme
import nextstack.org.tidesweather.ui.theme.getBorder
import nextstack.org.tidesweather.ui.utils.values.spacing

@OptIn(ExperimentalFoundationApi::class)
@Composable
@Suppress("LongMethod", "CognitiveComplexMethod", "LongParameterList")
private fun SolunarView(
    point: AstronomyPoint?,
    list: List<String>,
    sunlightList: List<String>,
    isDaylightSavingTimeActive: Boolean,
    appSettings: Settings,
    selectedDayIndex: Int,
    todayIndex: Int,
    isLoading: Boolean,
    showPlaceholder: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onDaySelected: (Int) -> Unit,
) {
    // Shimmer placeholder while the point is missing or a placeholder is requested
    val placeholderModifier =
        if (point != null && !showPlaceholder) {
            // The bare Modifier adds nothing, so the card draws normally only when a point exists
            // and no placeholder is requested.
            Modifier
        } else {
            // The clip comes before the background, so the fill gets rounded top corners and
            // square bottom corners. The shimmer then animates over that clipped fill.
            Modifier
                .shimmer(CustomShimmerTheme())
                .clip(
                    RoundedCornerShape(
                        topStart = MaterialTheme.spacing.large,
                        topEnd = MaterialTheme.spacing.large,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp,
                    ),
                )
                .background(MaterialTheme.colors.background)
        }

    LazyColumn(contentPadding = contentPadding) {
        item {
            Spacer(
                modifier = Modifier.height(MaterialTheme.spacing.extraLarge),
            )

            DetailInfoDayHeader(point, showPlaceholder)
        }

        // The sticky header keeps the day selector pinned at the top while the header item above
        // scrolls away and the card below scrolls under it. This is the call that needs the
        // ExperimentalFoundationApi opt-in.
        stickyHeader {
            Spacer(modifier = Modifier.height(DetailScreenConstants.spacerHeightSmall))

            DaytimeListView(
                list,
                sunlightList,
                todayIndex,
                selectedDayIndex,
                isDaylightSavingTimeActive,
                isLoading,
                onDaySelected,
            )
        }

        item {
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

            Card(
                modifier =
                    Modifier
                        .padding(horizontal = DetailScreenConstants.horizontalPadding)
                        .then(placeholderModifier),
                shape = MaterialTheme.shapes.large,
                border = BorderStroke(DetailScreenConstants.borderWidth, MaterialTheme.colors.getBorder()),
                elevation = DetailScreenConstants.cardElevation,
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Astronomical data container
                    if (point != null) {
                        // This container takes a non-null point, so it is skipped while loading.
                        // AstronomyPointData below still runs with a possibly null point.
                        AstronomicalDataContainer(point, appSettings, true)
                    }

                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                    AstronomyPointData(point, appSettings)
                }
            }
        }
    }
}
