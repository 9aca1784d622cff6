package nextstack.org.tidesweather.ui.widgets.wave

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.utils.DateTimeFormatter

/** The wave height in the user's unit, e.g. "1.47m". */
fun WaveDailyPoint.currentHeightValue(settings: Settings): String = settings.adjustDataByWaterLevel(waveHeightMeters)

/** The swell height in the user's unit. */
fun WaveDailyPoint.swellHeightValue(settings: Settings): String = settings.adjustDataByWaterLevel(swellHeightMeters)

/** The compass label of the wave direction, e.g. "SW". */
fun WaveDailyPoint.directionValue(): String = direction

/** A period in seconds, e.g. "10s". */
fun Int.secondsValue(): String = "${this}s"

/** The point's day, e.g. "May 26, 2026". */
fun WaveDailyPoint.formatWaveDateForPreview(): String =
    DateTimeFormatter.formatLongDate(timeInMillis, DateTimeFormatter.FormatTo.MONTH_DAY_YEAR)

/** The point's time of day on the user's 12- or 24-hour clock. */
fun WaveDailyPoint.formatWaveTimeForPreview(settings: Settings): String =
    DateTimeFormatter.formatTimeLabel(time, settings.isTimeFormat24, show12HoursSuffix = true)
