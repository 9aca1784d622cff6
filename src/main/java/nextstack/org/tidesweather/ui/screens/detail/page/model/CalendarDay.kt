/*
 * One calendar grid cell; CalendarMonth gives padding cells an empty value and both flags false,
 * and gives real days both flags true.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.model

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.astronomy.MoonPhaseType

class CalendarDay(
    val value: String,
    val moonPosition: MoonPhaseType,
    val astronomy: AstronomyPoint?,
    val isDayVisible: Boolean,
    val isContentAvailable: Boolean,
)
