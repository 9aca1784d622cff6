/*
 * Shows a horizontally scrolling row of date chips, one per string in dateList, and highlights the
 * chip whose index equals selectedDate. Tapping a chip reports its index through onDateSelected.
 * The caller owns the selection and passes it back in as selectedDate. When selectedDate changes,
 * the row animates to centre that chip. After the user has scrolled at least once, the indices of
 * the visible chips are also reported through onScrollNearItem.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.delay
import java.time.LocalDate
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.extension.animateScrollAndCentralizeItem

@Composable
fun DateSelector(
    dateList: List<String>,
    selectedDate: Int,
    modifier: Modifier = Modifier,
    itemBadge: @Composable (Int) -> Unit,
    onDateSelected: (Int) -> Unit,
    onScrollNearItem: ((Int) -> Unit)? = null
) {
    val lazyListState = rememberLazyListState()
    // Kept across recompositions and never reset, so visible items are not reported during the
    // initial layout, only after a real scroll.
    var hasUserScrolled by remember { mutableStateOf(false) }
    val isUserScrolling = lazyListState.isScrollInProgress

    // Re-runs each time isScrollInProgress flips, but only the start of a scroll sets the flag.
    LaunchedEffect(isUserScrolling) {
        if (lazyListState.isScrollInProgress){
            hasUserScrolled = true
        }
    }

    val firstVisibleItemIndex = lazyListState.firstVisibleItemIndex

    // Once the user has scrolled, report the visible items after a short settle delay
    LaunchedEffect(key1 = firstVisibleItemIndex, key2 = onScrollNearItem) {
        if (onScrollNearItem != null && hasUserScrolled) {
            // A new first visible index restarts this effect and cancels the pending delay, so
            // fast scrolling reports only after it rests on one index for 500 ms.
            delay(500)
            // The indices filter drops any visible index that falls outside the current dateList.
            lazyListState.layoutInfo.visibleItemsInfo
                .map { it.index }
                .filter { it in dateList.indices }
                .forEach { index -> onScrollNearItem(index) }
        }
    }

    LazyRow(
        modifier = modifier,
        state = lazyListState,
    ) {
        itemsIndexed(
            items = dateList,
        ) { index, date ->
            val background = if (selectedDate == index) {
                MaterialTheme.colors.primary
            } else {
                if (isSystemInDarkTheme()) {
                    MaterialTheme.colors.primaryVariant
                } else {
                    MaterialTheme.colors.background
                }
            }
            // onBackground is used only for unselected chips in light theme, matching the light
            // background chosen above. Every other case sits on a primary-family colour.
            val contentColor = if (!isSystemInDarkTheme() && index != selectedDate) {
                MaterialTheme.colors.onBackground
            } else {
                MaterialTheme.colors.onPrimary
            }
            // The parsed key is formatted as "MMM d" and split on the space into a month token and
            // a day token, for the two Text lines below. If the key is null or LocalDate.parse
            // fails, both lines show "--". The result is recomputed only when the date string
            // changes.
            val dateParts = remember(date) {
                ApiDateTimeParser().apiDateKey(date)
                    ?.let { key -> runCatching { LocalDate.parse(key) }.getOrNull() }
                    ?.format(
                        java.time.format.DateTimeFormatter.ofPattern(
                            "MMM d",
                            DateTimeFormatter.displayLocale
                        )
                    )
                    ?.split(" ")
                    ?: listOf("--", "--")
            }

            // The badge is drawn at the top centre with zIndex 1, so it sits above the chip, which
            // is aligned to the bottom.
            Box(){
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .zIndex(1f)
                ) {
                    itemBadge(index)
                }
                // A width of 44dp with an aspect ratio of 0.81 gives a height of about 54dp.
                // Clipping comes before background and clickable, so both the fill and the touch
                // feedback keep the rounded corners.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .width(44.dp)
                        .aspectRatio(0.81f)
                        .clip(RoundedCornerShape(6.dp))
                        .background(background)
                        .clickable { onDateSelected(index) }
                        .padding(top = 12.dp, bottom = 6.dp)
                        .padding(horizontal = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = dateParts[0],
                        color = contentColor,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        text = dateParts[1],
                        color = contentColor,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            Spacer(modifier = Modifier.size(4.dp))
        }
    }

    // Declared after the LazyRow, and also runs on first composition, so the initial selection is
    // centred too. The scroll is launched in this effect's coroutine scope, so a newer selection
    // cancels it.
    LaunchedEffect(selectedDate) {
        val targetIndex = dateList.indexOfFirst { it == dateList[selectedDate] }
        if (targetIndex >= 0) {
            lazyListState.animateScrollAndCentralizeItem(index = selectedDate, this)
        }
    }
}

@Suppress("TestFunctionName")
@Preview(showBackground = true)
@Composable
private fun Preview() {
    val today = LocalDate.now()
    // Builds 16 entries, from 10 days back to 5 days ahead, each with a noon time suffix.
    val dateList = (-10..5).map { offset -> today.plusDays(offset.toLong()).toString() + "T12:00:00" }
    // Starts with index 7 selected, since lastIndex / 2 is 15 / 2. Taps update this state, which
    // moves the highlight and the "*" badge.
    var selected by remember { mutableStateOf(dateList.lastIndex / 2) }
    TidesWeatherTheme {
        DateSelector(
            dateList = dateList,
            selectedDate = selected,
            itemBadge = { index -> if (index == selected) Text("*") },
            onDateSelected = { selected = it }
        )
    }
}
