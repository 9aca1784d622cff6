/*
 * Pairs a title string and raw video with an optional overlay for one onboarding page.
 */
package nextstack.org.tidesweather.ui.screens.onboarding

import androidx.annotation.RawRes
import androidx.annotation.StringRes

data class OnboardingPage(
    @StringRes val titleResId: Int,
    @RawRes val videoResId: Int,
    val overlay: OnboardingOverlay? = null,
)
