/*
 * Renders pieces of the detail screen: a weather summary row that pairs a tinted condition icon
 * with a bold label, and a preview that feeds sample page models into DetailScreen. The summary
 * takes both its icon and its text from one nullable type string. It colours both with a single
 * colour chosen by the system theme. The preview builds one DetailsState per sample, so each data
 * set can be inspected in the tooling.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.common.utils.formatWindDirection
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailsDataItemScope
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailsDataList
import nextstack.org.tidesweather.ui.screens.detail.page.components.formatOverviewTemperature
import nextstack.org.tidesweather.ui.theme.border
import nextstack.org.tidesweather.ui.theme.darkBlue1
import nextstack.org.tidesweather.ui.theme.lightBlue1
import nextstack.org.tidesweather.ui.utils.extension.localizedWeatherCondition

/**
 * Lays out the condition icon and its label side by side, centred vertically and separated by the
 * screen's horizontal padding.
 */
@Composable
private fun WeatherSummary(
    modifier: Modifier,
    type: String?,
) {
    // This colour is read once per composition and serves as both the icon tint and the text
    // colour, so the two switch together when the system theme changes.
    val contentColor: Color = if (isSystemInDarkTheme()) {
        darkBlue1
    } else {
        lightBlue1
    }
    // Row returns Unit, so returning its call behaves the same as simply calling it.
    return Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(DetailScreenConstants.horizontalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // size fixes the box first; aspectRatio with matchHeightConstraintsFirst set to false then
        // fits the ratio against width constraints before height ones. The tint recolours the
        // drawable with contentColor.
        Image(
            modifier = Modifier
                .size(DetailScreenConstants.mainImageSize)
                .aspectRatio(ratio = DetailScreenConstants.ratio, matchHeightConstraintsFirst = false),
            colorFilter = ColorFilter.tint(contentColor),
            painter = painterResource(localizedWeatherSummaryIconByType(type)),
            contentDescription = "",
        )
        // The label is looked up from the same type value as the icon, so the text and the picture
        // describe the same condition.
        Text(
            text = localizedWeatherSummaryByType(type),
            color = contentColor,
            fontSize = DetailScreenConstants.summaryFontSize,
            fontWeight = FontWeight.Bold,
            letterSpacing = DetailScreenConstants.summaryLetterSpacing,
        )
    }
}

/**
 * The preview is private, so nothing outside this file can call it; it exists for the IDE preview
 * tooling.
 */
@Preview(showBackground = true)
@Composable
private fun DetailScreenPreview() {
    // Each sample model gets its own themed DetailScreen, so all of them appear stacked in one
    // preview.
    TideModel().detailsScreenModel.forEach { p ->
        TidesWeatherTheme {
            // Callbacks do nothing, the gallery is empty with no loading or error, and the
            // coordinates are zero; only the settings, tides, weather and webcam data change from
            // sample to sample.
            DetailScreen(
                webcamPlayer = { _, _ -> },
                state = DetailsState(
                    geoLocationDetails = GeoLocationDetails(
                        id = "1",
                        name = "Vasilikos",
                        country = "GR",
                        latitude = 0.0,
                        longitude = 0.0,
                        settings = p.settings,
                        portDetails = PortDetails(
                            portId = "1",
                            category = "local",
                            title = "Vasilikos",
                            latitude = 0.0,
                            longitude = 0.0,
                        ),
                        tidesInfoForPage = p.tidesInfo,
                        weatherInfoForPage = p.weatherInfo,
                        webcamDetails = p.webCamDetails,
                    ),
                    gallery = emptyList(),
                    galleryLoading = false,
                    galleryError = "",
                    weatherPoints = detailsLastDays(),
                    selectedPosition = 1,
                    isVideoModeEnabled = true,
                ),
                sideEffect = { },
            )
        }
    }
}
