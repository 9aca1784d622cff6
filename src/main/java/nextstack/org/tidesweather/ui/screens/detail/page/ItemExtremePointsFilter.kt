/*
 * Selects the extreme points that checkTimesEquality pairs with the time of one astronomy point.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality

internal class ItemExtremePointsFilter(
    private val extremePoints: List<ExtremePoint>,
    private val item: AstronomyPoint,
) {
    /**
     * Returns a new list in the original order, which is empty when nothing matches.
     */
    operator fun invoke() =
        extremePoints.filter { extremePoint ->
            checkTimesEquality(extremePoint.time, item.time)
        }
}
