/*
 * Lazily yields, in list order, the tide extreme points whose time checkTimesEquality accepts
 * against the given time.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality

internal fun extremePointsByTime(extremePoints: List<ExtremePoint>, time: String?): Sequence<ExtremePoint> =
    sequence {
        // The loop runs only as the sequence is consumed.
        for (point in extremePoints.toList()) {
            if (checkTimesEquality(time, point.time)) {
                yield(point)
            }
        }
    }
