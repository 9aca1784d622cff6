package nextstack.org.common.models.wave

/**
 * One day's card of the wave month: labels ready to show, the day's hourly wave heights
 * (chartValues, meters) and the positions and values of their lowest and highest.
 */
data class WaveMonthlyPoint(
    val date: String,
    val dayLabel: String,
    val dateLabel: String,
    val directionDegrees: Int,
    val directionLabel: String,
    val wavePeriodLabel: String,
    val waveRangeLabel: String,
    val swellPeriodLabel: String,
    val swellHeightLabel: String,
    val chartValues: List<Double>,
    val minIndex: Int,
    val maxIndex: Int,
    val minValue: Double,
    val maxValue: Double,
) {
    val hasData: Boolean
        get() = chartValues.isNotEmpty()
}
