package nextstack.org.tidesweather.ui.screens.detail.page.components

/** Centralized numeric and count values for the overview content layout. */
internal object OverviewContentValues {
    const val loadingSkeletonRowCount: Int = 2
    const val loadingSkeletonColumnCount: Int = 2
    /**
     * 0.15 keeps the chip background at 15% opacity.
     */
    const val iconChipBackgroundAlpha: Float = 0.15f
    const val chartDayNavigationDebounceMs: Long = 400L
    const val minChartPointCount: Int = 2
}
