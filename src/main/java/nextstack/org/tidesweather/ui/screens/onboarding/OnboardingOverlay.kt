/*
 * Describes how an image overlay is sized and placed on an onboarding page: its drawable, aspect
 * ratio, width fraction, alignment and fractional offsets, plus shared layout constants.
 */
package nextstack.org.tidesweather.ui.screens.onboarding

import androidx.compose.ui.Alignment

data class OnboardingOverlay(
    val resId: Int,
    val aspectRatio: Float,
    val widthFraction: Float,
    val alignment: Alignment = Alignment.Center,
    val offsetXFraction: Float = 0f,
    val offsetYFraction: Float = 0f,
) {
    companion object {
        /**
         * Width-to-height ratio, so a frame 200 wide is 400 tall.
         */
        const val FRAME_ASPECT_RATIO = 0.5f
        const val SCREEN_INSET_HORIZONTAL_FRACTION = 0.038f
        const val SCREEN_INSET_VERTICAL_FRACTION = 0.015f
        const val SCREEN_CORNER_RADIUS_FRACTION = 0.12f
        const val DETAILS_FIRST_ASPECT_RATIO = 1.3847637f
        const val DETAILS_SECOND_ASPECT_RATIO = 0.9230769f
        /**
         * Above 1, so this overlay is wider than whatever width the fraction scales.
         */
        const val DETAILS_FIRST_WIDTH_FRACTION = 1.35f
        const val DETAILS_FIRST_VERTICAL_OFFSET_FRACTION = 0.02f
        const val DETAILS_SECOND_WIDTH_FRACTION = 0.34f
        const val DETAILS_SECOND_VERTICAL_OFFSET_FRACTION = 0.12f
        const val DETAILS_SECOND_HORIZONTAL_OFFSET_FRACTION = -0.02f
    }
}
