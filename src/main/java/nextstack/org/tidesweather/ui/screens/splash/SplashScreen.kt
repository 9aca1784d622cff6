/*
 * Builds a static splash screen by passing a Box-scoped content lambda to BoxOnboarding, centered.
 * Inside that lambda a ConstraintLayout places a column of logo, app name and description below a
 * guideline, and pins a wave image to the bottom with a row of app figures drawn over it.
 * AppInfoSection emits three columns straight into that row, so the row's arrangement decides
 * their spacing. No state is kept, and every visible text comes from string resources.
 */
package nextstack.org.tidesweather.ui.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BoxOnboarding
import nextstack.org.tidesweather.ui.theme.typography

@Composable
fun SplashScreen() {

    // The content is the shared top-level lambda; its BoxScope receiver type has to match the
    // content parameter of BoxOnboarding for this call to compile.
    BoxOnboarding(contentAlignment = Alignment.Center, content = splashScreenLambda)
}

/**
 * BoxScope receiver means this lambda can only be invoked inside a Box content block.
 * Splash layout: logo and texts below a guideline at 40% of the height,
 * and the wave background with the app info section at the bottom.
 */
val splashScreenLambda: @Composable BoxScope.() -> Unit = {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // Destructuring createRefs gives exactly two references, one per constrained child below,
        // used under the names as they stand.
        val (ConstraintContent, ConstraintBg) = createRefs()
        // The fraction is of the parent height, so in an 800dp tall layout the guideline sits
        // 320dp from the top.
        val guideline = createGuidelineFromTop(0.4f)

        Column(
            modifier = Modifier.constrainAs(ConstraintContent) {
                // Only the top edge is tied to the guideline, so the column grows downward from it
                // rather than being centered vertically.
                top.linkTo(guideline)
                centerHorizontallyTo(parent)
            },
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_launcher),
                contentDescription = stringResource(id = R.string.content_description_app_logo)
            )

            Text(
                text = stringResource(id = R.string.app_full_name),
                style = typography.h1,
                color = Color.White
            )

            Text(
                text = stringResource(id = R.string.splash_description),
                style = typography.body2,
                color = Color.White
            )
        }

        // Only the bottom edge is constrained, so this box's height comes from its children,
        // mainly the wave image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(ConstraintBg) {
                    bottom.linkTo(parent.bottom)
                }
        ) {
            // Crop scales the wave to fill the width while keeping its aspect ratio, cutting off
            // any overflow; a null description marks it as decorative for accessibility services.
            Image(
                painter = painterResource(id = R.drawable.bg_wave_blue),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )

            // Later children of a Box draw on top of earlier ones, so this row overlays the wave
            // image, sitting on its bottom edge inside the padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 32.dp, vertical = 40.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                // With SpaceBetween, the three columns emitted here sit at the left edge, the
                // center and the right edge of the padded row.
                AppInfoSection()
            }
        }
    }
}

// Rating, review and download figures, each as a centered column
@Composable
private fun AppInfoSection() {
    // Each column pairs a large h2 value with a smaller caption beneath it; in this first column
    // the caption is a stars image.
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
 * Renders SplashScreen only in the IDE preview.
 */
@Preview
@Composable
private fun SplashScreenPreview() {
    SplashScreen()
}
