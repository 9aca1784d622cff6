/*
 * Holds a station's tide extremes, tide predictions and astronomy points, each nullable and null
 * by default, so StationDetail() with no arguments has no data.
 */
package nextstack.org.common.models.station

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint

data class StationDetail(
    val extremePoints: List<ExtremePoint>? = null,
    val predictionPoint: List<PredictionPoint>? = null,
    val astronomyPoints: List<AstronomyPoint>? = null
)
