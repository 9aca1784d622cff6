/*
 * Shows a centred prompt asking the user to enable location: an icon, a title, an explanatory
 * message and a pill-shaped button stacked in one column. The composable keeps no state of its own
 * and only forwards the button click to the caller's onOpenSettings lambda, so whatever happens
 * next is up to the caller. Two previews render the same layout under the light and dark theme.
 */
package nextstack.org.tidesweather.ui.screens.explore.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.theme.bluePrimary
import nextstack.org.tidesweather.ui.theme.placeholder
import nextstack.org.tidesweather.ui.theme.white
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * The caller's modifier comes first in the chain, with fillMaxWidth and the horizontal padding
 * appended after it, so any size constraints the caller sets are applied before these.
 */
@Composable
fun EnableLocationEmptyState(
    modifier: Modifier = Modifier,
    onOpenSettings: () -> Unit,
) {
    // Vertical centring only shows when the caller gives the column more height than its content,
    // because this chain fills only the width.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.extraLarge),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The content description comes from a string resource, so accessibility services can
        // announce the icon.
        Image(
            painter = painterResource(id = R.drawable.ic_enable_location),
            contentDescription = stringResource(id = R.string.content_description_location),
            modifier = Modifier.size(120.dp)
        )
        Spacer(Modifier.height(6.dp))
        // Copies h2 but overrides colour, size and alignment, keeping the rest of that style, such
        // as font family and weight.
        Text(
            text = stringResource(R.string.title_enable_location),
            style = MaterialTheme.typography.h2
                .copy(
                    color = MaterialTheme.colors.onBackground,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )
        )
        Spacer(Modifier.height(8.dp))
        // The colour comes from the theme's placeholder extension on colors, so it changes with
        // the light or dark palette.
        Text(
            text = stringResource(R.string.message_enable_location_settings),
            style = MaterialTheme.typography.body1
                .copy(
                    color = MaterialTheme.colors.placeholder,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                ),
        )
        Spacer(Modifier.height(14.dp))
        // The height is fixed at 40dp, so the 10dp vertical padding leaves 20dp for the label.
        // CircleShape on a button wider than it is tall gives rounded pill ends.
        Button(
            onClick = onOpenSettings,
            modifier = Modifier.height(40.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = bluePrimary
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
        ) {
            // Fixed white text on the fixed bluePrimary background stays the same in both themes.
            Text(
                text = stringResource(R.string.btn_open_settings),
                color = white,
                style = MaterialTheme.typography.button,
            )
        }
    }
}

/**
 * The click lambda does nothing, so the preview only shows the layout.
 */
@Preview(showBackground = true)
@Composable
fun EnableLocationEmptyStatePreviewLight() {
    TidesWeatherTheme(darkTheme = false) {
        EnableLocationEmptyState(
            modifier = Modifier.fillMaxWidth(),
            onOpenSettings = {},
        )
    }
}

/**
 * Same layout as the light preview, used to check the theme-dependent title and message colours.
 */
@Preview(showBackground = true)
@Composable
fun EnableLocationEmptyStatePreviewDark() {
    TidesWeatherTheme(darkTheme = true) {
        EnableLocationEmptyState(
            modifier = Modifier.fillMaxWidth(),
            onOpenSettings = {},
        )
    }
}
