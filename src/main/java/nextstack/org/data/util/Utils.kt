/*
 * Provides a camel-case splitter and a conversion from km/h to a chosen speed unit, rounded to two
 * decimals.
 */
package nextstack.org.data.util

import nextstack.org.common.models.settings.SpeedFormatTypes
import kotlin.math.pow
import kotlin.math.round

private const val BEAUFORT_MPS_FACTOR = 0.836f

/**
 * Inserts a space before each uppercase letter except the first character. For example,
 * "MilesPerHour" becomes "Miles Per Hour".
 */
fun String.splitCamelCase(): String {
    return buildString {
        this@splitCamelCase.forEachIndexed { index, char ->
            if (index > 0 && char.isUpperCase())
                append(' ')
            append(char)
        }
    }
}

fun convertWindSpeedToSelectedSpeedFormat(speedKph: Float, format: SpeedFormatTypes): Float {
    val speedRounded = when (format) {
        SpeedFormatTypes.MILES_PER_HOUR -> round(speedKph / 1.60934f * 100f) / 100f
        SpeedFormatTypes.METERS_PER_SECOND -> round(speedKph / 3.6f * 100f) / 100f
        SpeedFormatTypes.KILOMETERS_PER_HOUR -> speedKph
        SpeedFormatTypes.KNOTS -> round(speedKph / 1.852f * 100f) / 100f
        SpeedFormatTypes.BEAUFORT -> {
            val speedMps = speedKph / 3.6f
            // A speed of zero or less returns 0 before pow is called.
            if (speedMps <= 0f) {
                0f
            } else {
                // For example, 36 km/h is 10 m/s, and (10 / 0.836)^(2/3) ≈ 5.23. Results are
                // capped at 12.
                val beaufort = (speedMps / BEAUFORT_MPS_FACTOR)
                    .pow(2f / 3f)
                    .coerceIn(0f, 12f)
                round(beaufort * 100f) / 100f
            }
        }
    }
    return speedRounded
}
