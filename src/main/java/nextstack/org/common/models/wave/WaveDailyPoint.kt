package nextstack.org.common.models.wave

import java.io.Serializable

/**
 * One forecast hour of waves. time is the raw API string, localDate its yyyy-MM-dd day; heights
 * are in meters and periods in seconds; direction is the compass label of directionDegrees.
 */
data class WaveDailyPoint(
    val time: String,
    val timeInMillis: Long,
    val timeString: String,
    val hourOfDay: Int,
    val localDate: String?,
    val waveHeightMeters: Double,
    val swellHeightMeters: Double,
    val direction: String,
    val directionDegrees: Int,
    val wavePeriodSeconds: Int,
    val swellHeightOfDay: Double,
    val swellPeriodOfDay: Int,
    val swellPeriodSeconds: Int,
    val windWaveHeight: Double?,
    val windWavePeriodSeconds: Int?,
    val windWaveDirection: String?
) : Serializable
