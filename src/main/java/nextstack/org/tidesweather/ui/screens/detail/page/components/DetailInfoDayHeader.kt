/*
 * Renders the header of a day's detail page from an AstronomyPoint: a moon-phase icon, the phase
 * name and a formatted date, or shimmering placeholder shapes while data loads. The window size
 * class sets how wide the square icon, or its placeholder circle, is relative to the column.
 * Loaded content appears only when the point has a moon fraction and shimmering is off. With
 * shimmering on, placeholder boxes take its place, and when neither case holds the column stays
 * empty. The date text is built from the point's time through ApiDateTimeParser and java.time
 * formatting.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.valentinilk.shimmer.shimmer
import java.time.LocalDate
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.astronomy.MoonFraction
import nextstack.org.common.models.astronomy.MoonPhaseType
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.common.utils.EMPTY
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.darkerBackground
import nextstack.org.tidesweather.ui.utils.extension.labelRes
import nextstack.org.tidesweather.ui.utils.extension.getMoonPhaseIconId
import nextstack.org.tidesweather.ui.utils.extension.rememberWindowSize
import nextstack.org.tidesweather.ui.utils.extension.WindowType

@Composable
fun DetailInfoDayHeader(
    point: AstronomyPoint?,
    isShimmeringEnabled: Boolean = false
) {
    val currentWindowSize = rememberWindowSize().windowInfo
    // Fraction of the column width used for the icon, for example 0.1 on an Expanded window so the
    // large screen does not get a huge moon. The when has no else, so each WindowType needs its
    // own branch here.
    val moonScaleFactor: Float = when (currentWindowSize) {
        WindowType.Compact ->
            0.3f
        WindowType.Medium ->
            0.3f
        WindowType.Expanded ->
            0.1f
    }
    // Shimmering takes priority: a loaded point is still hidden while isShimmeringEnabled is true.
    val showMoonContent = point?.moonFraction != null && !isShimmeringEnabled
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (showMoonContent) {
            // A moon fraction whose phase is null skips the icon and label, but the date text
            // below is still drawn.
            point?.moonFraction?.phase?.let {
                Image(
                    painter = painterResource(id = it.getMoonPhaseIconId()),
                    contentDescription = stringResource(id = R.string.content_description_moon_phase),
                    modifier = Modifier
                        .fillMaxWidth(moonScaleFactor)
                        .aspectRatio(1f)
                )

                // This 12.dp gap matches the gap after the placeholder circle, so the layout keeps
                // its spacing when loading ends.
                Spacer(modifier = Modifier.size(12.dp))

                Text(
                    text = stringResource(id = it.labelRes),
                    style = MaterialTheme.typography.h4,
                    color = MaterialTheme.colors.onBackground,
                )
            }
            // Unparseable date keys fall back to an empty label
            val dateText = point?.time?.let { ApiDateTimeParser().apiDateKey(it) }?.let { key ->
                runCatching { LocalDate.parse(key) }.getOrNull()
                    ?.format(java.time.format.DateTimeFormatter.ofPattern("MMM d, yyyy", DateTimeFormatter.displayLocale))
            }.orEmpty()
            // For an ISO key such as 2022-07-22, the pattern gives "Jul 22, 2022" in an English
            // display locale; a null time or unparseable key shows an empty Text.
            Text(
                text = dateText,
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.onBackground,
            )
        } else {
            // Without this check, a point lacking a moon fraction and not loading would get
            // placeholders; instead the column renders nothing.
            if (isShimmeringEnabled) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(moonScaleFactor)
                        .aspectRatio(1f)
                        .clip(CircleShape)
                        .background(MaterialTheme.colors.darkerBackground)
                        .shimmer()
                )

                Spacer(modifier = Modifier.size(12.dp))
                // Shared corner radius for both text bars; the wider 24.dp bar matches the h4
                // phase label and the narrower 16.dp bar matches the date.
                val cornerSize = 4.dp
                // Shimmering placeholder for text
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.4f)
                        .height(24.dp)
                        .clip(RoundedCornerShape(cornerSize))
                        .background(MaterialTheme.colors.darkerBackground)
                        .shimmer()
                )

                Spacer(modifier = Modifier.size(8.dp))

                // Shimmering placeholder for text
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.3f)
                        .height(16.dp)
                        .clip(RoundedCornerShape(cornerSize))
                        .background(MaterialTheme.colors.darkerBackground)
                        .shimmer()
                )
            }
        }
    }
}

@Preview
@Composable
private fun DetailInfoDayHeaderPreview() {
    // isShimmeringEnabled keeps its false default, so the preview shows the loaded branch with the
    // moon fraction and the timestamp in the last argument.
    DetailInfoDayHeader(
        point = AstronomyPoint(
            String.EMPTY,
            String.EMPTY,
            String.EMPTY,
            String.EMPTY,
            MoonFraction(
                emoji = "\uD83C\uDF13",
                phase = MoonPhaseType.QUARTER_CRESCENT,
                value = 0.2f
            ),
            String.EMPTY,
            String.EMPTY,
            String.EMPTY,
            String.EMPTY,
            String.EMPTY,
            String.EMPTY,
            "2022-07-22T06:16:24+00:00"
        )
    )
}
