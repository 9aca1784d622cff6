/*
 * Builds a non-scrolling lazy list whose height is set to hold exactly its rows, and the row
 * composable that fills it. The list starts one row high. The scope implementation reports a row
 * height and a count through a callback, and the list resizes to fit them. DetailsDataListItem
 * draws each row at itemHeight, so the computed height matches what the rows take up.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Height of one row of [DetailsDataList], without the spacing and divider between rows.
 */
val itemHeight: Dp = 40.dp

// Two 4 dp spacers and the 1 dp divider between two rows.
private val rowGap = 9.dp

/**
 * The rows [content] adds, one under the other. The list is as high as its rows, so it can sit in
 * a scrolling column; while [isLoading] is false the rows keep their place but are not shown.
 */
@Composable
fun DetailsDataList(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    content: DetailsDataItemScope.() -> Unit,
) {
    // Starts at one row's height until the scope reports the real count. The write triggers a
    // recomposition at the new height.
    var listHeight by remember { mutableStateOf(itemHeight) }
    // User scrolling is off because the list is as tall as its rows; an enclosing scroll moves it
    // instead.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .height(listHeight),
        userScrollEnabled = false,
    ) {
        // Worked example: 4 rows of 40 dp give 4 × 40 + 3 × 9 = 187 dp. One row gives 40 dp with
        // no gap, and zero rows give 0 dp because the gap count is clamped at 0.
        DetailsDataItemScopeImpl(this, isLoading, content) { height, itemCount ->
            listHeight = height * itemCount + rowGap * (itemCount - 1).coerceAtLeast(0)
        }
    }
}

@Composable
fun DetailsDataListItem(
    title: String,
    iconId: Int,
    iconBackgroundColor: Color,
    value: String,
    highlightValue: Boolean,
) {
    // The row is fixed at itemHeight. Changing this height without changing itemHeight would make
    // the list's computed height wrong and clip or pad the rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(itemHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(iconBackgroundColor),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is tinted white over the coloured circle, and title doubles as its content
            // description.
            Image(
                painter = painterResource(iconId),
                contentDescription = title,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(Color.White),
            )
        }
        Spacer(Modifier.width(12.dp))
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.body1,
            maxLines = 1,
        )
        // highlightValue switches only the value to the primary colour and bold; the title keeps
        // its normal style.
        Text(
            text = value,
            color = if (highlightValue) MaterialTheme.colors.primary else MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.body1,
            fontWeight = if (highlightValue) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
        )
    }
}
