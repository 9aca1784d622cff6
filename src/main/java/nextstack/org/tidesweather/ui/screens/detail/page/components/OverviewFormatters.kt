/*
 * Turns raw forecast readings (wind in m/s, visibility in km, temperature in Celsius,
 * precipitation in mm) into display text for the overview screen and its charts. Converters apply
 * the user's Settings choices first, then formatters round the result and append unit labels. The
 * chart builders wrap the same text in AnnotatedString spans that style the value and the unit
 * separately. Descriptor functions map a reading to a string resource by testing the bounds in
 * OverviewThresholds in ascending order, so the first matching band wins. No function here keeps
 * state between calls.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import kotlin.math.pow
import kotlin.math.roundToInt
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.common.utils.degreesToCompass
import nextstack.org.common.utils.format
import nextstack.org.tidesweather.R

internal fun convertOverviewWindSpeed(
    valueMps: Double?,
    format: SpeedFormatTypes,
): Double {
    // A missing reading is treated as calm, so null shows as zero in the chosen unit instead of
    // being dropped.
    val speed = valueMps ?: 0.0

    return when (format) {
        SpeedFormatTypes.METERS_PER_SECOND -> speed
        // Worked example: 10 m/s gives about 22.37 mph, 36 km/h, 19.44 kn or Beaufort 5.2.
        SpeedFormatTypes.MILES_PER_HOUR -> speed * 2.2369363
        SpeedFormatTypes.KILOMETERS_PER_HOUR -> speed * 3.6
        SpeedFormatTypes.KNOTS -> speed * 1.9438445
        SpeedFormatTypes.BEAUFORT -> mpsToBeaufort(speed)
    }
}

/**
 * Visibility has no setting of its own and follows the wind speed setting. Mph users see miles,
 * knots users see nautical miles, and every other choice, Beaufort included, keeps kilometres.
 * Example: 10 km becomes 6.21 mi or 5.40 nm.
 */
internal fun convertOverviewVisibility(
    valueKm: Double,
    format: SpeedFormatTypes,
): Pair<Double, String> =
    when (format) {
        SpeedFormatTypes.MILES_PER_HOUR -> valueKm * 0.621371 to OverviewUnits.miles
        SpeedFormatTypes.KNOTS -> valueKm * 0.539957 to OverviewUnits.nauticalMiles
        else -> valueKm to OverviewUnits.kilometers
    }

internal fun convertOverviewTemperature(
    celsius: Double,
    format: TemperatureFormatTypes,
): Double =
    when (format) {
        TemperatureFormatTypes.CELSIUS -> celsius
        // Example: 25 °C gives 25 × 1.8 + 32 = 77 °F.
        TemperatureFormatTypes.FAHRENHEIT -> celsius * 1.8 + 32
    }

internal fun formatOverviewTemperature(
    celsius: Double?,
    settings: Settings,
): String? {
    if (celsius == null) return null
    val converted = convertOverviewTemperature(celsius, settings.temperatureFormat)
    // roundToInt rounds ties upward, so 21.5 shows as 22. The unit suffix is the enum's own value
    // and is joined with no space.
    return "${converted.roundToInt()}${settings.temperatureFormat.value}"
}

internal fun formatOverviewHourLabel(
    hour: Int,
    settings: Settings,
): String = DateTimeFormatter.formatHourLabel(hour = hour, isTimeFormat24 = settings.isTimeFormat24)

internal fun formatOverviewWindValue(
    valueMps: Double?,
    settings: Settings,
): String {
    val speedFormat = settings.windSpeedFormat
    val converted = convertOverviewWindSpeed(valueMps, speedFormat)
    // Unlike the temperature text, a space separates number and unit here. A null speed still
    // yields text because convertOverviewWindSpeed maps it to zero.
    return "${converted.format(1)} ${speedFormat.value}"
}

internal fun formatOverviewWindDirection(value: Double): String {
    // The compass point comes from the whole-degree value while the printed number keeps its
    // fraction, so 247.6 is printed with decimals but classified as 248.
    val roundedDegrees = value.roundToInt()
    return "${value.format(2)}° ${roundedDegrees.degreesToCompass()}"
}

internal fun formatOverviewPrecipitation(value: Double?): String? =
    when {
        value == null -> null
        // An exact zero is spelled out here; without this branch it would fall into the next one
        // and be formatted like a trace amount.
        value == 0.0 -> "0.0 ${OverviewUnits.precipitation}"
        // Amounts below 0.1 mm, such as 0.04, pass 2 to format instead of 1; negative values also
        // take this branch.
        value < 0.1 -> "${value.format(2)} ${OverviewUnits.precipitation}"
        else -> "${value.format(1)} ${OverviewUnits.precipitation}"
    }

// Empirical Beaufort relation: B = (v / 0.836)^(2/3), limited to 0..12.
internal fun mpsToBeaufort(mps: Double): Double {
    // Zero and negative speeds return 0 early, because raising a negative base to the fractional
    // power 2/3 would give NaN.
    if (mps <= 0.0) return 0.0
    val base = mps / 0.836
    // Example: 10 m/s gives 10 / 0.836 ≈ 11.96, and 11.96^(2/3) ≈ 5.23. The cap of 12 applies from
    // about 34.75 m/s upward.
    return base.pow(2.0 / 3.0).coerceIn(0.0, 12.0)
}

/**
 * Both bounds count as normal: 1009.0 and 1022.0 hPa are normal, 1008.9 is low and 1022.1 is high.
 */
internal fun overviewPressureDescriptorRes(value: Double): Int =
    when {
        value < OverviewThresholds.pressureLowMax -> R.string.label_low
        value <= OverviewThresholds.pressureNormalMax -> R.string.label_overview_normal
        else -> R.string.label_high
    }

/**
 * Both spans share the SemiBold weight but take separate colours and font sizes from
 * OverviewChartLabelStyles.
 */
internal fun formatChartValueLabel(
    value: String,
    unit: String,
    valueColor: Color,
    unitColor: Color,
): AnnotatedString =
    buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = valueColor,
                fontSize = OverviewChartLabelStyles.valueFontSize,
                fontWeight = FontWeight.SemiBold,
            ),
        ) {
            append(value)
        }

        // The unit span is added only when there is unit text, so an empty unit leaves a label
        // holding just the value span.
        if (unit.isNotEmpty()) {
            withStyle(
                SpanStyle(
                    color = unitColor,
                    fontSize = OverviewChartLabelStyles.unitFontSize,
                    fontWeight = FontWeight.SemiBold,
                ),
            ) {
                append(unit)
            }
        }
    }

internal fun formatChartTemperatureLabel(
    temperatureCelsius: Double,
    settings: Settings,
    valueColor: Color,
    unitColor: Color,
): AnnotatedString {
    // Rounds to a whole number as formatOverviewTemperature does, so chart labels and overview
    // text agree for the same reading.
    val converted = convertOverviewTemperature(temperatureCelsius, settings.temperatureFormat)
    return formatChartValueLabel(
        value = converted.roundToInt().toString(),
        unit = settings.temperatureFormat.value,
        valueColor = valueColor,
        unitColor = unitColor,
    )
}

/**
 * Air temperature label of a chart point; an hour without a reading gets no label.
 */
internal fun buildTemperatureStartChartLabel(
    celsius: Double?,
    settings: Settings,
    valueColor: Color,
    unitColor: Color,
): AnnotatedString? = celsius?.let { formatChartTemperatureLabel(it, settings, valueColor, unitColor) }

/**
 * Water temperature label of a chart point; an hour without a reading, plotted at 0, gets no label.
 */
internal fun buildTemperatureEndChartLabel(
    celsius: Double?,
    settings: Settings,
    valueColor: Color,
    unitColor: Color,
): AnnotatedString? = celsius?.let { formatChartTemperatureLabel(it, settings, valueColor, unitColor) }

internal fun formatChartWindLabel(
    valueMps: Double,
    settings: Settings,
    valueColor: Color,
    unitColor: Color,
): AnnotatedString {
    val speedFormat = settings.windSpeedFormat
    val converted = convertOverviewWindSpeed(valueMps, speedFormat)
    // The leading space goes into the unit span, so the gap takes the unit's colour and size, and
    // the unit is never empty.
    return formatChartValueLabel(
        value = converted.format(1),
        unit = " ${speedFormat.value}",
        valueColor = valueColor,
        unitColor = unitColor,
    )
}

/**
 * Bands include their lower bound: 0.0 counts as cold, 10.0 as mild and 30.0 as hot. The value is
 * compared without any unit conversion.
 */
internal fun overviewTemperatureDescriptorRes(value: Double): Int =
    when {
        value < OverviewThresholds.freezingMax -> R.string.label_overview_freezing
        value < OverviewThresholds.coldMax -> R.string.label_overview_cold
        value < OverviewThresholds.mildMax -> R.string.label_overview_mild
        value < OverviewThresholds.warmMax -> R.string.label_overview_warm
        else -> R.string.label_overview_hot
    }

/**
 * Upper bounds are inclusive here, unlike the temperature bands: 2 is low, 3 moderate, 8 very
 * high, and 11 or more extreme.
 */
internal fun overviewUvDescriptorRes(value: Int): Int =
    when {
        value <= OverviewThresholds.uvLowMax -> R.string.label_low
        value <= OverviewThresholds.uvModerateMax -> R.string.label_overview_moderate
        value <= OverviewThresholds.uvHighMax -> R.string.label_high
        value <= OverviewThresholds.uvVeryHighMax -> R.string.label_overview_very_high
        else -> R.string.label_overview_extreme
    }

/**
 * 40.0 and 70.0 both count as moderate; 39.9 is low and 70.1 high.
 */
internal fun overviewHumidityDescriptorRes(value: Double): Int =
    when {
        value < OverviewThresholds.humidityLowMax -> R.string.label_low
        value <= OverviewThresholds.humidityModerateMax -> R.string.label_overview_moderate
        else -> R.string.label_high
    }

/**
 * Expects kilometres, so it classifies the value before convertOverviewVisibility changes it. 1.0
 * km is moderate, 4.0 good, and 10.0 or more clear.
 */
internal fun overviewVisibilityDescriptorRes(valueKm: Double): Int =
    when {
        valueKm < OverviewThresholds.visibilityPoorMaxKm -> R.string.label_overview_poor
        valueKm < OverviewThresholds.visibilityModerateMaxKm -> R.string.label_overview_moderate
        valueKm < OverviewThresholds.visibilityGoodMaxKm -> R.string.label_overview_good
        else -> R.string.label_clear
    }

/**
 * Example: 0.0 is no rain, 0.03 trace, 0.05 light, 2.5 moderate, and 7.6 or more heavy. Negative
 * values also count as no rain.
 */
internal fun overviewPrecipitationDescriptorRes(value: Double): Int =
    when {
        value <= OverviewThresholds.noRainMax -> R.string.label_overview_no_rain
        value < OverviewThresholds.traceRainMax -> R.string.label_overview_precipitation_trace
        value < OverviewThresholds.lightRainMax -> R.string.label_overview_light_rain
        value < OverviewThresholds.moderateRainMax -> R.string.label_overview_moderate_rain
        else -> R.string.label_overview_heavy_rain
    }
