/*
 * Draws a tappable promo row whose actions both belong to the caller. A tap anywhere on the
 * gradient calls onPremiumPromoClicked, and the close button calls onBannerDismiss. The banner
 * keeps no state of its own, so the caller decides whether it stays on screen after either
 * callback.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.orangeGradient
import nextstack.org.tidesweather.ui.theme.white
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * An orange banner inviting to premium; tapping it opens the paywall, the cross hides it.
 */
@Composable
fun PremiumPromoBanner(
    modifier: Modifier = Modifier,
    onPremiumPromoClicked: () -> Unit,
    onBannerDismiss: () -> Unit,
) {
    // background comes before clickable, so the tap area covers the whole rounded gradient.
    // padding comes after clickable, so the padded margin also responds to taps. No end padding is
    // set, so the close button sits against the banner's right edge.
    Row(
        modifier = modifier
            .background(orangeGradient, MaterialTheme.shapes.large)
            .clickable(onClick = onPremiumPromoClicked)
            .padding(start = MaterialTheme.spacing.large, top = MaterialTheme.spacing.medium,
                bottom = MaterialTheme.spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the two texts all the width the close button leaves. This keeps the
        // button at the end however long the localized strings are.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.premium_promo_title),
                style = MaterialTheme.typography.subtitle2,
                color = white,
            )
            Text(
                text = stringResource(R.string.premium_promo_subtitle),
                style = MaterialTheme.typography.caption,
                color = white,
            )
        }
        // The IconButton handles its own click, so a tap on the cross dismisses the banner without
        // also firing the row's premium click.
        IconButton(onClick = onBannerDismiss) {
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = stringResource(R.string.content_description_close),
                tint = white,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}
