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
    val TopBarAdditionalHeight = 40.dp

    /**
     * Height for standard controls in the bottom navigation bar.
     */
    val BottomBarTopControlHeight = 44.dp

    /**
     * Height for colored action buttons in the bottom navigation bar.
     */
    val BottomBarBottomControlHeight = 58.dp

    /**
     * Vertical spacing between rows in the bottom navigation bar.
     */
    val BottomBarSpacing = 12.dp

    // ============== Animation & Loading ==============

    /**
     * Size of the loading animation.
     */
    val LoadingAnimationSize = 110.dp

    /**
     * Blur radius used during loading state.
     */
    val BlurRadius = 8.dp

    // ============== Card & Layout Dimensions ==============

    /**
     * Standard horizontal padding for screen content.
     */
    val HorizontalPadding = 16.dp

    /**
     * Height of the tide chart card.
     */
    val ChartHeight = 300.dp

    /**
     * Corner radius for large cards.
     */
    val CornerRadiusLarge = 24.dp

    /**
     * Corner radius for extra large cards.
     */
    val CornerRadiusExtraLarge = 28.dp

    /**
     * Corner radius for date selector pill.
     */
    const val DateSelectorCornerRadius = 12

    /**
     * Standard card elevation for flat design.
     */
    val CardElevation = 0.dp

    // ============== Premium Banner & UI Components ==============

    /**
     * Height of the premium banner.
     */
    val PremiumBannerHeight = 56.dp

    /**
     * Spacing for the premium banner.
     */
    val PremiumBannerSpacing = 14.dp

    /**
     * Border width for card outlines.
     */
    val BorderWidth = 1.dp

    /**
     * Gradient stop start value for premium banner.
     */
    val PremiumGradientStart = 0.13f

    /**
     * Gradient stop end value for premium banner.
     */
    val PremiumGradientEnd = 1.0f

    /**
     * View Details button text size.
     */
    val ViewDetailsFontSize = 16.sp

    /**
     * View Details button horizontal padding.
     */
    val ViewDetailsHorizontalPadding = 20.dp

    /**
     * View Details button vertical padding.
     */
    val ViewDetailsVerticalPadding = 6.dp

    /**
     * Pro badge text size.
     */
    val ProBadgeFontSize = 9.sp

    /**
     * Pro badge horizontal padding.
     */
    val ProBadgeHorizontalPadding = 5.dp

    /**
     * Pro badge corner radius percentage.
     */
    val ProBadgeCornerPercent = 20

    /**
     * Date selector pill internal vertical padding.
     */
    val DateSelectorVerticalPadding = 10.dp

    /**
     * Date selector pill outer horizontal padding.
     */
    val DateSelectorOuterHorizontalPadding = 16.dp

    /**
     * Date selector pill inner horizontal padding.
     */
    val DateSelectorInnerHorizontalPadding = 14.dp

    /**
     * Mini forecast dot size.
     */
    val DotSize = 6.dp

    /**
     * Mini forecast dot top padding.
     */
    val DotTopPadding = 4.dp

    /**
     * Location pill offset.
     */
    val LocationPillOffset = 8.dp

    /**
     * Standard spacer height.
     */
    val SpacerHeightSmall = 12.dp

    // ============== Graph Constants ==============

    /**
     * Number of visible points to show initially in mini forecast scroll.
     */
    val VisiblePointsCount = 4
}
