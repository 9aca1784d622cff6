/*
 * Draws a splash screen: a logo followed by the app's rating, review and download figures, all
 * inside BoxOnboarding with its content centered. SplashScreen emits the logo and then calls
 * AppInfoSection, whose three columns are added to the same content scope as the logo. All text
 * and images come from resources, so nothing here holds state or depends on call order.
 */
package nextstack.org.tidesweather.ui.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BoxOnboarding
import nextstack.org.tidesweather.ui.theme.typography

@Composable
fun SplashScreen() {

    BoxOnboarding(contentAlignment = Alignment.Center) {

        // The image spans the full width but is capped at 100dp tall, so the logo is scaled to fit
        // that band under the default ContentScale.Fit.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp),
            painter = painterResource(id = R.drawable.load_logo),
            contentDescription = stringResource(id = R.string.content_description_logo),
        )
        // AppInfoSection adds no wrapping Row or Column, so its three columns become siblings of
        // the logo, and BoxOnboarding's layout decides where they go.
        AppInfoSection()
    }
}

// Rating, review and download figures, each as a centered column
@Composable
private fun AppInfoSection() {
    // Unlike the other two columns, the rating pairs its h2 value with a star image instead of an
    // h4 label.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(id = R.string.rating_value),
            style = typography.h2,
            fontWeight = FontWeight.Normal,
            color = Color.White,
        )
        Image(
            painter = painterResource(id = R.drawable.rating_stars),
            contentDescription = stringResource(id = R.string.content_description_rating),
        )
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(id = R.string.review_value),
            style = typography.h2,
            fontWeight = FontWeight.Normal,
            color = Color.White,
        )
        Text(
            stringResource(id = R.string.review),
            style = typography.h4,
            fontWeight = FontWeight.Normal,
            color = Color.White,
        )
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(id = R.string.downloads_value),
            style = typography.h2,
            fontWeight = FontWeight.Normal,
            color = Color.White,
        )
        Text(
            stringResource(id = R.string.downloads),
            style = typography.h4,
            fontWeight = FontWeight.Normal,
            color = Color.White,
        )
    }
}

/**
 * SplashScreen takes no parameters, so the preview can render it directly.
 */
@Preview
@Composable
private fun SplashScreenPreview() {
    SplashScreen()
}
