package nextstack.org.common.models.weather

import java.io.Serializable

/**
 * Hourly readings of a range, with the reading that stands for it as current.
 */
data class OverviewData(
    val hours: List<OverviewHour>,
    val current: OverviewHour?
) : Serializable
