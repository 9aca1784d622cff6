package nextstack.org.common.models.tide

import java.io.Serializable
import nextstack.org.common.utils.ApiDateTimeParser

/**
 * One high or low water; time is the raw API string, height is in meters.
 */
data class ExtremePoint(
    val time: String,
    val type: ExtremeType?,
    val height: Double?
) : Serializable

/**
 * Keeps the extremes whose API calendar day is today.
 */
fun List<ExtremePoint>.filterCurrentDayExtremes(): List<ExtremePoint> {
    val parser = ApiDateTimeParser()
    return filter { parser.isSameLocalDay(it.time) }
}
