package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.DateSelector
import nextstack.org.tidesweather.ui.theme.orangeGradient
import nextstack.org.tidesweather.ui.theme.white

/**
 * onDateSelected receives the index reported when scrolling ends. selectedIndex and currentIndex
 * are separate, and both must be valid indexes into dates.
 */
@Composable
private fun DaytimeListView(
    freeDates: List<String>,
    dates: List<String>,
    currentIndex: Int,
    selectedIndex: Int,
    hasProAccess: Boolean,
    jumpToToday: Boolean,
    onDateSelected: (Int) -> Unit = {},
    onJumpedToDestination: () -> Unit = {},
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The outer padding comes before the clip, so it stays outside the rounded surface. The
        // inner padding comes after the background, so it sits inside it. The Int given to
        // RoundedCornerShape is a corner percentage.
        DateSelector(
            dates = dates,
            currentIndex = currentIndex,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = DetailScreenConstants.dateSelectorOuterHorizontalPadding,
                        vertical = DetailScreenConstants.dateSelectorVerticalPadding,
                    ).clip(RoundedCornerShape(12))
                    .background(MaterialTheme.colors.surface)
                    .padding(
                        horizontal = DetailScreenConstants.dateSelectorInnerHorizontalPadding,
                        vertical = DetailScreenConstants.dateSelectorVerticalPadding,
                    ),
            tooltipCreator = { index ->
                val date = dates[index]
                // Dates outside the free set show a pro badge unless the user has pro access;
                // otherwise the selected date gets a dot marker.
                if (!hasProAccess && !freeDates.contains(date)) {
                    // This branch comes before the selection check, so a locked date shows the
                    // badge and never the dot, even when selected. Dates are matched against
                    // freeDates by string equality.
                    Text(
                        text = stringResource(R.string.label_pro),
                        modifier =
                            Modifier
                                .background(
                                    brush = orangeGradient,
                                    shape = RoundedCornerShape(
                                        topStartPercent = 0,
                                        topEndPercent = 0,
                                        bottomStartPercent = DetailScreenConstants.proBadgeCornerPercent,
                                        bottomEndPercent = DetailScreenConstants.proBadgeCornerPercent,
                                    ),
                                ).padding(
                                    horizontal = DetailScreenConstants.proBadgeHorizontalPadding,
                                ),
                        color = white,
                        fontSize = DetailScreenConstants.proBadgeFontSize,
                    )
                } else if (selectedIndex == index) {
                    // A selected date that is also the current one gets a white dot. Any other
                    // selected date uses the primary color.
                    val dotColor =
                        if (currentIndex ==
                            index
                        ) {
                            white
                        } else {
                            MaterialTheme.colors.primary
                        }
                    Box(
                        modifier =
                            Modifier
                                .padding(top = DetailScreenConstants.dotTopPadding)
                                .clip(
                                    CircleShape,
                                ).background(dotColor)
                                .size(DetailScreenConstants.dotSize),
                    )
                }
            },
            onScrollFinished = onDateSelected,
        )
    }
    // Keyed on jumpToToday, so this runs on first composition and again each time the flag
    // changes. It only signals when the flag is true, which lets the caller reset it to false.
    // That reset restarts the effect, but the effect then does nothing.
    LaunchedEffect(jumpToToday) {
        if (jumpToToday) {
            onJumpedToDestination.invoke()
        }
    }
}
