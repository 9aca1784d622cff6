package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Centralized constants for DetailScreen and its components.
 *
 * This object contains the dimensions, text sizes and other values
 * used throughout the detail screen.
 */
internal object DetailScreenConstants {
    // ============== TopBar & Bottom Bar Heights ==============

    /**
     * Additional height added to the top bar.
     */
    val topBarAdditionalHeight = 40.dp

    /**
     * Height for standard controls in the bottom navigation bar.
     */
    val bottomBarTopControlHeight = 44.dp

    /**
     * Height for colored action buttons in the bottom navigation bar.
     */
    val bottomBarBottomControlHeight = 58.dp

    /**
     * Vertical spacing between rows in the bottom navigation bar.
     */
    val bottomBarSpacing = 12.dp

    // ============== Animation & Loading ==============

    /**
     * Size of the loading animation.
     */
    val loadingAnimationSize = 110.dp

    /**
     * Blur radius used during loading state.
     */
    val blurRadius = 8.dp

    // ============== Card & Layout Dimensions ==============

    /**
     * Standard horizontal padding for screen content.
     */
    val horizontalPadding = 16.dp

    /**
     * Height of the tide chart card.
     */
    val chartHeight = 300.dp

    /**
     * Corner radius for large cards.
     */
    val cornerRadiusLarge = 24.dp

    /**
     * Corner radius for extra large cards.
     */
    val cornerRadiusExtraLarge = 28.dp

    /**
     * Corner radius for date selector pill.
     */
    const val dateSelectorCornerRadius = 12

    /**
     * Standard card elevation for flat design.
     */
    val cardElevation = 0.dp

    // ============== Premium Banner & UI Components ==============

    /**
     * Height of the premium banner.
     */
    val premiumBannerHeight = 56.dp

    /**
     * Spacing for the premium banner.
     */
    val premiumBannerSpacing = 14.dp

    /**
     * Border width for card outlines.
     */
    val borderWidth = 1.dp

    /**
     * Gradient stop start value for premium banner.
     */
    val premiumGradientStart = 0.13f

    /**
     * Gradient stop end value for premium banner.
     */
    val premiumGradientEnd = 1.0f

    /**
     * View Details button text size.
     */
    val viewDetailsFontSize = 16.sp

    /**
     * View Details button horizontal padding.
     */
    val viewDetailsHorizontalPadding = 20.dp

    /**
     * View Details button vertical padding.
     */
    val viewDetailsVerticalPadding = 6.dp

    /**
     * Pro badge text size.
     */
    val proBadgeFontSize = 9.sp

    /**
     * Pro badge horizontal padding.
     */
    val proBadgeHorizontalPadding = 5.dp

    /**
     * Pro badge corner radius percentage.
     */
    val proBadgeCornerPercent = 20

    /**
     * Date selector pill internal vertical padding.
     */
    val dateSelectorVerticalPadding = 10.dp

    /**
     * Date selector pill outer horizontal padding.
     */
    val dateSelectorOuterHorizontalPadding = 16.dp

    /**
     * Date selector pill inner horizontal padding.
     */
    val dateSelectorInnerHorizontalPadding = 14.dp

    /**
     * Mini forecast dot size.
     */
    val dotSize = 6.dp

    /**
     * Mini forecast dot top padding.
     */
    val dotTopPadding = 4.dp

    /**
     * Location pill offset.
     */
    val locationPillOffset = 8.dp

    /**
     * Standard spacer height.
     */
    val spacerHeightSmall = 12.dp

    // ============== Graph Constants ==============

    /**
     * Number of visible points to show initially in mini forecast scroll.
     */
    val visiblePointsCount = 4
}
