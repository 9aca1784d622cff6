package nextstack.org.tidesweather.ui.screens.detail.page.components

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

// The date selector row of the overview: shows the list of dates, highlights
// the chosen one, marks today with a dot, and shows a pro badge on dates that
// are locked.
@Composable
private fun OverviewDateSelector(
    dates: List<String>,
    selectedIndex: Int,
    todayIndex: Int,
    isPremium: Boolean,
    jumpToToday: Boolean,
    onSelectDate: (Int) -> Unit,
    onJumpedToDestination: () -> Unit,
    onScrolledTo: (Int) -> Unit = {},
) {
    // Returning here also skips the LaunchedEffect below, so onJumpedToDestination never fires
    // while the list is empty.
    if (dates.isEmpty()) return
    val freeEndIndex = todayIndex
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Modifier order matters: the outer padding insets the rounded surface from the screen
        // edge, and the inner padding spaces the items inside it.
        DateSelector(
            items = dates,
            selectedIndex = selectedIndex,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = OverviewContentDimens.screenPadding,
                    vertical = OverviewContentDimens.dateSelectorVerticalPadding
                )
                .clip(RoundedCornerShape(OverviewContentDimens.dateSelectorCornerRadius))
                .background(MaterialTheme.colors.surface)
                .padding(
                    horizontal = OverviewContentDimens.dateSelectorInnerHorizontalPadding,
                    vertical = OverviewContentDimens.dateSelectorVerticalPadding
                ),
            { index ->
                val date = dates[index]
                // Locking compares date strings, not indexes: for non-premium users every entry
                // equal to today's string is unlocked. If todayIndex is out of range, getOrNull
                // gives null and every date is locked.
                val isLocked = !isPremium && date != dates.getOrNull(freeEndIndex)

                when {
                    isLocked -> {
                        Text(
                            text = stringResource(R.string.label_pro),
                            modifier = Modifier
                                .background(
                                    orangeGradient,
                                    RoundedCornerShape(
                                        bottomEndPercent = OverviewContentDimens.proBadgeCornerPercent,
                                        bottomStartPercent = OverviewContentDimens.proBadgeCornerPercent
                                    )
                                )
                                .padding(
                                    horizontal = OverviewContentDimens.proBadgeHorizontalPadding
                                ),
                            color = white,
                            fontSize = OverviewContentDimens.proBadgeFontSize
                        )
                    }

                    else -> {
                        // Only unlocked dates reach here, and the dot marks today's exact index,
                        // not other entries that share its string.
                        if (freeEndIndex == index) {
                            val dotColor =
                                if (selectedIndex == index) white else MaterialTheme.colors.primary
                            Box(
                                modifier = Modifier
                                    .padding(top = OverviewContentDimens.todayDotTopPadding)
                                    .clip(CircleShape)
                                    .background(dotColor)
                                    .size(OverviewContentDimens.todayDotSize)
                            )
                        }
                    }
                }
            },
            onSelectDate,
            onScrolledTo
        )
    }

    // Keyed on jumpToToday, so the callback fires each time the flag changes to true; a flag that
    // stays true across recompositions does not fire it again.
    LaunchedEffect(jumpToToday) {
        if (jumpToToday) onJumpedToDestination()
    }
}
