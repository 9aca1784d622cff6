package nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection

import nextstack.org.common.models.astronomy.AstronomyPoint

/**
 * Request describing which day to select.
 */
sealed class DaySelectionRequest {
    /** Index in the state's available day times. */
    data class ByGlobalTimeIndex(val index: Int) : DaySelectionRequest()

    /** Index in astronomyMonthsData. */
    data class ByAstronomyIndex(val index: Int) : DaySelectionRequest()

    /** Identification by astronomy date/time. */
    data class ByAstronomy(val astronomy: AstronomyPoint) : DaySelectionRequest()

    /** Return to the current day. */
    data object Today : DaySelectionRequest()
}
