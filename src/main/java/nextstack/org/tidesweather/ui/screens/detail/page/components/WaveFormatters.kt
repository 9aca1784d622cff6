/*
 * Formats wave and water-level heights and the wave period unit. Heights go through the Settings
 * extension adjustDataByWaterLevelValue with 2 as its second argument. formatHeight then appends
 * the waterLevelUnitLabel suffix with no space.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.adjustDataByWaterLevelValue
import nextstack.org.common.models.settings.waterLevelUnitLabel

internal fun formatHeight(
    valueMeters: Double,
    settings: Settings,
): String = "${formatHeightValue(valueMeters, settings)}${settings.waterLevelUnitLabel()}"

internal fun formatHeightValue(
    valueMeters: Double,
    settings: Settings,
): String = settings.adjustDataByWaterLevelValue(valueMeters, 2)

/**
 * The range has no unit: it is just the two formatted values joined by a hyphen.
 */
internal fun formatHeightRangeValue(
    minValueMeters: Double,
    maxValueMeters: Double,
    settings: Settings,
): String = "${formatHeightValue(minValueMeters, settings)}-${formatHeightValue(maxValueMeters, settings)}"

/**
 * Derives the seconds suffix from standard Duration text: one second prints as 1s, and removing
 * the leading 1 leaves s.
 */
internal fun periodUnitLabel(): String =
    1.toDuration(DurationUnit.SECONDS)
        .toString(DurationUnit.SECONDS, 0)
        .removePrefix("1")
