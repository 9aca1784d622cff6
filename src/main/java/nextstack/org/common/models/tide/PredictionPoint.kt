package nextstack.org.common.models.tide

import java.io.Serializable

/**
 * One point of the tide curve; time is the raw API string, height is in meters.
 */
data class PredictionPoint(
    val time: String,
    val height: Double?
) : Serializable
