package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.Calendar
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailsDataList
import nextstack.org.tidesweather.ui.screens.detail.page.helper.getMonthsData
import nextstack.org.tidesweather.ui.theme.darkBlue1
import nextstack.org.tidesweather.ui.theme.darkOrange1
import nextstack.org.tidesweather.ui.theme.lightBlue1
import nextstack.org.tidesweather.ui.theme.lightOrange1

/**
 * Nautical and astronomical twilight times of the given astronomy point
 */
@Composable
private fun AstronomyPointData(
    point: AstronomyPoint?,
    settings: Settings,
) {
    val astronomicalDawn = formatAstroTime(settings, point?.astronomicalDawn)
    val astronomicalDusk = formatAstroTime(settings, point?.astronomicalDusk)
    val nauticalDawn = formatAstroTime(settings, point?.nauticalDawn)
    val nauticalDusk = formatAstroTime(settings, point?.nauticalDusk)

    // The tint follows the system dark theme on each recomposition. Orange marks the nautical rows
    // and blue the astronomical rows.
    val orangeColor = if (isSystemInDarkTheme()) darkOrange1 else lightOrange1
    val blueColor = if (isSystemInDarkTheme()) darkBlue1 else lightBlue1

    DetailsDataList(
        isLoading = point != null,
    ) {
        // Rows appear in call order: nautical dawn and dusk first, then astronomical.
        listItem(
            labelRes = R.string.label_nautical_dawn,
            iconRes = R.drawable.ic_degree_6_12,
            iconTint = orangeColor,
            value = nauticalDawn,
            singleLine = true,
        )
        listItem(
            labelRes = R.string.label_nautical_dusk,
            iconRes = R.drawable.ic_degree_6_12,
            iconTint = orangeColor,
            value = nauticalDusk,
            singleLine = true,
        )
        listItem(
            labelRes = R.string.label_astronomical_dawn,
            iconRes = R.drawable.ic_degree_12_18,
            iconTint = blueColor,
            value = astronomicalDawn,
            singleLine = true,
        )
        listItem(
            labelRes = R.string.label_astronomical_dusk,
            iconRes = R.drawable.ic_degree_12_18,
            iconTint = blueColor,
            value = astronomicalDusk,
            singleLine = true,
        )
    }
}

/**
 * Helper to format time strings for astronomy data
 */
private fun formatAstroTime(
    settings: Settings,
    time: String?,
): String {
    // Null or empty input returns "" before formatting. A null point therefore leaves all four
    // values blank.
    if (time.isNullOrEmpty()) return ""
    val formatted = DateTimeFormatter.formatTimeLabel(time, settings.isTimeFormat24, true)
    // The formatter's "Invalid Date" text and an empty result both become "", so a time that
    // cannot be parsed shows as a blank value.
    return if (formatted == "Invalid Date" || formatted.isEmpty()) "" else formatted
}

/**
 * Shows a loading animation while loading, otherwise the calendar of the given points (nothing when empty)
 */
@Composable
private fun SolunarListView(
    points: List<AstronomyPoint>,
    isExpanded: Boolean,
    point: AstronomyPoint?,
    isLoading: Boolean = false,
    padding: PaddingValues = PaddingValues(0.dp),
    onDayClick: (AstronomyPoint) -> Unit,
) {
    // Loading is checked first, so the animation wins even when points are present. When nothing
    // is loading and the list is empty, no branch matches and nothing is drawn.
    when {
        isLoading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The composition value stays null until the raw resource loads. IterateForever
                // keeps the animation looping until this branch leaves composition.
                LottieAnimation(
                    composition = rememberLottieComposition(
                        LottieCompositionSpec.RawRes(
                            R.raw.lottie_loading
                        )
                    ).value,
                    modifier = Modifier.size(DetailScreenConstants.loadingAnimationSize),
                    iterations = LottieConstants.IterateForever,
                )
            }
        }

        points.isNotEmpty() -> {
            // Month data is rebuilt from the points on every recomposition of this branch.
            val monthsData = getMonthsData(
                points,
                isExpanded
            )
            Calendar(
                monthsData = monthsData,
                modifier = Modifier.padding(padding),
                currentPoint = point,
                onPointSelected = onDayClick,
            )
        }
    }
}
