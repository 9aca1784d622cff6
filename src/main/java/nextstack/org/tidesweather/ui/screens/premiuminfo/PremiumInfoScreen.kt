/*
 * Shows the user's premium subscription status from the state held by `PremiumInfoViewModel`.
 * `PremiumStatusScreen` collects the view model's `stateUi` and passes only the `untilDate` string
 * to a private content composable. That composable draws a white panel with rounded top corners,
 * holding a centered header, the validity sentence and an info row with an icon and explanatory
 * text. The date reaches the screen already formatted, so the UI does no date handling of its own.
 */
package nextstack.org.tidesweather.ui.screens.premiuminfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.HeaderTitle
import nextstack.org.tidesweather.ui.theme.DarkGrey1
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.theme.White
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun PremiumStatusScreen(viewModel: PremiumInfoViewModel) {
    // `collectAsState` subscribes for as long as this composable is in the composition, and
    // reading `.value` here makes it recompose each time `stateUi` emits a new state.
    val stateUi = viewModel.stateUi.collectAsState().value
    PremiumStatusScreenContent(
        untilDate = stateUi.untilDate,
    )
}

/**
 * Takes only the formatted date string rather than the view model, so this part holds no state and
 * depends on nothing but its argument.
 */
@Composable
private fun PremiumStatusScreenContent(untilDate: String) {
    // Wrapping the content in the theme makes the `MaterialTheme` spacing and typography lookups
    // below resolve against the app theme rather than whatever surrounds this screen.
    TidesWeatherTheme {
        // Container
        Column(
            modifier = Modifier
                .clip(
                    RoundedCornerShape(
                        topStart = MaterialTheme.spacing.large,
                        topEnd = MaterialTheme.spacing.large,
                    )
                )
                .background(White)
        ) {
            // Padding sits on this inner column so the clipped white background of the outer
            // column reaches its edges while the content is inset by large spacing on every side.
            Column(
                modifier = Modifier.padding(
                    horizontal = MaterialTheme.spacing.large,
                    vertical = MaterialTheme.spacing.large
                )
            ) {
                // Header
                HeaderTitle(
                    title = R.string.label_premium,
                    textAlign = TextAlign.Center,
                )

                // Your subscription valid until
                Text(
                    text = stringResource(
                        R.string.label_your_subscription_valid_until,
                        untilDate
                    ),
                    modifier = Modifier
                        .padding(top = MaterialTheme.spacing.extraLarge)
                        .fillMaxWidth(),
                    color = DarkGrey1,
                    style = MaterialTheme.typography.subtitle1,
                )

                // Info
                Row(
                    modifier = Modifier
                        .padding(top = MaterialTheme.spacing.extraLarge),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The icon carries a content description, so screen readers announce it
                    // instead of skipping it.
                    Icon(
                        painter = painterResource(R.drawable.ic_info),
                        contentDescription = stringResource(R.string.content_description_into),
                    )
                    // Small fixed gap between the icon and the text beside it.
                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                    // Both this string and the validity sentence above are given `untilDate` as
                    // their format argument, so the same date appears in both.
                    Text(
                        text = stringResource(
                            R.string.label_premium_info_content,
                            untilDate
                        ),
                        color = DarkGrey1,
                        style = MaterialTheme.typography.subtitle1,
                    )
                }
            }
        }
    }
}
