/*
 * Lazily yields, in list order, the prediction points whose time checkTimesEquality accepts
 * against the given, possibly null, time.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality

internal fun predictionsByTime(predictionPoints: List<PredictionPoint>, time: String?): Sequence<PredictionPoint> =
    sequence {
        for (point in predictionPoints.toList()) {
            // Points are tested on demand, so stopping iteration early skips the rest.
            if (checkTimesEquality(time, point.time)) {
                yield(point)
            }
        }
    }
