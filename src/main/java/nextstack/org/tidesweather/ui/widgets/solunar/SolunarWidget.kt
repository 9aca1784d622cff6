/*
 * Renders a home-screen solunar widget with Jetpack Glance, showing a station name, the date, the
 * moon phase, sun and moon rise and set times and, on larger sizes, tide extremes. provideGlance
 * resolves the app widget id, then inside provideContent collects the shared settings and locale
 * revision flows plus the per-widget station, tide-extreme and astronomy flows from
 * WidgetDataReceiver. Content picks a small, medium or large layout from the exact widget size.
 * Each layout renders only when all of its inputs are non-null and otherwise leaves an empty box.
 * Times go through DateTimeFormatter with the user's 24-hour setting, and a LaunchedEffect keeps
 * GlanceThemeColors.isDark in step with the theme mode.
 */
package nextstack.org.tidesweather.ui.widgets.solunar

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.action.Action
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.LocalSize
import kotlinx.coroutines.flow.MutableStateFlow
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.formatIso
import nextstack.org.tidesweather.ui.utils.extension.getMoonPhaseIconId
import nextstack.org.tidesweather.ui.widgets.WidgetDataReceiver
import nextstack.org.tidesweather.ui.widgets.resolveAppWidgetId
import nextstack.org.tidesweather.ui.widgets.base.BaseGlanceAppWidget
import nextstack.org.tidesweather.ui.widgets.callback.WidgetClickActionCallback
import nextstack.org.tidesweather.ui.widgets.glance.GlanceThemeColors
import nextstack.org.tidesweather.ui.widgets.glance.component.AstronomicalPointItem
import nextstack.org.tidesweather.ui.widgets.glance.component.ExtremePointItemHorizontal
import nextstack.org.tidesweather.ui.widgets.glance.component.ExtremePointItemVertical
import nextstack.org.tidesweather.ui.widgets.glance.component.PremiumOnlyBox
import nextstack.org.tidesweather.ui.widgets.glance.component.StationNameRow

/**
 * Glance app widget built on BaseGlanceAppWidget; the whole widget surface is clickable and sends
 * taps to widgetClickAction.
 */
class SolunarWidget : BaseGlanceAppWidget() {

    /**
     * Exact mode makes LocalSize report the widget's real size, which Content compares against
     * mediumSize and largeSize to choose a layout.
     */
    override val sizeMode: SizeMode
        get() = SizeMode.Exact

    override suspend fun provideGlance(id: GlanceId) {
        val context: Context = this.context
        // Maps the Glance id to a platform app widget id for this widget and receiver class. It is
        // resolved once, outside provideContent, and must be non-negative before per-widget data
        // is looked up below.
        val appWidgetId = resolveAppWidgetId(context, id, SolunarWidget::class.java, SolunarWidgetReceiver::class.java)

        provideContent {
            LocalizedContent {
                // Settings and the locale revision come from flows shared by every widget, while
                // the station, tide and astronomy flows below are fetched per app widget id.
                val settings by WidgetDataReceiver.settings.collectAsState()
                val localeRevision by WidgetDataReceiver.localeRevision.collectAsState()
                // With a negative id no per-widget data is fetched, so each of the three flows
                // below falls back to a fresh flow holding Result.success(null).
                val widgetData = if (appWidgetId >= 0) WidgetDataReceiver.getWidgetData(appWidgetId) else null
                // The fallback is a success rather than a failure, so the isSuccess check further
                // down passes and the chosen layout then shows its empty box because the station
                // is null.
                val selectedStation = widgetData?.station ?: MutableStateFlow(Result.success(null))
                val selectedStationValue by selectedStation.collectAsState()

                val extremePoints =
                    widgetData?.extremePoints ?: MutableStateFlow(Result.success(null))
                val extremePointsValue by extremePoints.collectAsState()

                val astronomicalData =
                    widgetData?.astronomicalData ?: MutableStateFlow(Result.success(null))
                val astronomicalDataValue by astronomicalData.collectAsState()

                GlanceTheme(
                    colors = GlanceThemeColors.colors,
                ) {
                    PremiumOnlyBox(
                        modifier =
                            GlanceModifier
                                .fillMaxSize()
                                .clickable(widgetClickAction),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            modifier = GlanceModifier.background(GlanceTheme.colors.background),
                        ) {
                            // Only the tide and astronomy results gate rendering. A failed station
                            // result is not checked here, but getOrNull turns it into null and the
                            // layout then draws nothing.
                            if (extremePointsValue.isSuccess && astronomicalDataValue.isSuccess) {
                                Content(
                                    station = selectedStationValue.getOrNull(),
                                    extremePoints = extremePointsValue.getOrNull(),
                                    astronomicalData = astronomicalDataValue.getOrNull(),
                                    settings = settings,
                                    localeRevision = localeRevision,
                                )
                            } else {
                                // Reached when either result failed: an empty full-size box keeps
                                // the themed, clickable surface without showing any values.
                                Box(
                                    modifier = GlanceModifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center,
                                ) {
                                }
                            }
                        }
                    }
                }

                // Keyed on the theme mode, so the effect reruns only when it changes. Null
                // settings or any mode other than DARK set isDark to false.
                LaunchedEffect(settings?.themeMode) {
                    GlanceThemeColors.isDark = settings?.themeMode == ThemeMode.DARK
                }
            }
        }
    }

    @Composable
    private fun Content(
        station: Station?,
        extremePoints: List<ExtremePoint>?,
        astronomicalData: AstronomyPoint?,
        settings: Settings?,
        localeRevision: Int,
    ) {
        val size = LocalSize.current

        // Large is checked before medium, so a size that meets both thresholds picks large. For
        // example, 320×180 dp misses the 300 dp large height but meets medium's 300×170, giving
        // MediumWidget; 250×400 dp misses both 300 dp widths and falls to SmallWidget.
        when {
            size.width >= largeSize.width && size.height >= largeSize.height -> {
                LargeWidget(station, extremePoints, astronomicalData, settings)
            }

            size.width >= mediumSize.width && size.height >= mediumSize.height -> {
                MediumWidget(station, extremePoints, astronomicalData, settings)
            }

            else -> {
                SmallWidget(station, astronomicalData, settings)
            }
        }
    }

    /**
     * Smallest layout: station name, then the moon-phase header and the four sun and moon times.
     * Tide extremes are not passed in, so none are shown. If the station, astronomy data or
     * settings is null, it draws an empty full-size box.
     */
    @Composable
    fun SmallWidget(
        station: Station?,
        astronomicalData: AstronomyPoint?,
        settings: Settings?,
    ) {
        if (station != null && astronomicalData != null && settings != null) {
            Column(modifier = GlanceModifier.padding(vertical = 16.dp).padding(horizontal = 12.dp)) {
                // A missing title becomes an empty string before capitalizeEachWord, so the name
                // row still renders.
                StationNameRow((station.title ?: "").capitalizeEachWord())

                Spacer(modifier = GlanceModifier.size(12.dp))
                SmallWidgetInfo(astronomicalData, settings)
            }
        } else {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { }
        }
    }

    /**
     * Adds tide extremes to the small layout and also requires the extremes list to be non-null.
     * An empty list still renders, just with no tide items.
     */
    @Composable
    fun MediumWidget(
        station: Station?,
        extremePoints: List<ExtremePoint>?,
        astronomicalData: AstronomyPoint?,
        settings: Settings?,
    ) {

        if (station != null && astronomicalData != null && extremePoints != null && settings != null) {


            Column(modifier = GlanceModifier.padding(vertical = 16.dp).padding(horizontal = 12.dp)) {
                StationNameRow((station.title ?: "").capitalizeEachWord())

                Spacer(modifier = GlanceModifier.size(12.dp))

                MediumWidgetInfo(astronomicalData, extremePoints, settings)
            }
        } else {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { }
        }
    }

    /**
     * Same null rules as MediumWidget, with more padding and larger gaps than the medium layout.
     */
    @Composable
    fun LargeWidget(
        station: Station?,
        extremePoints: List<ExtremePoint>?,
        astronomicalData: AstronomyPoint?,
        settings: Settings?,
    ) {
        if (station != null && astronomicalData != null && extremePoints != null && settings != null) {
            Column(modifier = GlanceModifier.padding(vertical = 24.dp).padding(horizontal = 16.dp)) {
                StationNameRow((station.title ?: "").capitalizeEachWord())

                Spacer(modifier = GlanceModifier.size(16.dp))

                LargeWidgetInfo(astronomicalData, extremePoints, settings)
            }
        } else {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { }
        }
    }

    /**
     * Runs in ColumnScope so defaultWeight can give the times row the height left below the
     * moon-phase header. Sun times sit in the left column and moon times in the right, pushed
     * apart by a weighted spacer, with moonset listed above moonrise.
     */
    @Composable
    private fun ColumnScope.SmallWidgetInfo(
        astronomicalData: AstronomyPoint,
        settings: Settings,
    ) {
        MoonPhaseInfo(astronomicalData, settings)

        Spacer(modifier = GlanceModifier.size(12.dp))

        Row(
            modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                AstronomicalPointItem(
                    abbr = R.drawable.ic_sunrise,
                    time = formatInfoDate(settings, astronomicalData.sunrise)
                )

                Spacer(modifier = GlanceModifier.size(4.dp))

                AstronomicalPointItem(
                    abbr = R.drawable.ic_sunset,
                    time = formatInfoDate(settings, astronomicalData.sunset)
                )
            }

            Spacer(modifier = GlanceModifier.defaultWeight())

            Column {
                AstronomicalPointItem(
                    abbr = R.drawable.ic_moonset,
                    time = formatInfoDate(settings, astronomicalData.moonset)
                )

                Spacer(modifier = GlanceModifier.size(4.dp))

                AstronomicalPointItem(
                    abbr = R.drawable.ic_moonrise,
                    time = formatInfoDate(settings, astronomicalData.moonrise)
                )
            }
        }
    }

    /**
     * Uses the same arguments as formatDate: the formatIso pattern, the 24-hour setting, and
     * show12HoursSuffix = true.
     */
    private fun formatInfoDate(settings: Settings, time: String): String {
        return DateTimeFormatter.formatStringDate(
            date = time,
            format = formatIso,
            isTimeFormat24 = settings.isTimeFormat24,
            show12HoursSuffix = true,
        )
    }



    /**
     * Lays the four times out in a single row in the order sunrise, moonset, sunset, moonrise,
     * with weighted spacers between them. A second row follows with one vertical item for each
     * tide extreme.
     */
    @Composable
    private fun ColumnScope.MediumWidgetInfo(
        astronomicalData: AstronomyPoint,
        extremePoints: List<ExtremePoint>,
        settings: Settings,
    ) {
        MoonPhaseInfo(astronomicalData, settings)

        Spacer(modifier = GlanceModifier.size(12.dp))

        // Horizontal astronomical data row for medium widgets
        Row(
            modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AstronomicalPointItem(
                abbr = R.drawable.ic_sunrise,
                time = formatDate(settings, astronomicalData.sunrise)
            )

            Spacer(modifier = GlanceModifier.defaultWeight())

            AstronomicalPointItem(
                abbr = R.drawable.ic_moonset,
                time = formatDate(settings, astronomicalData.moonset)
            )

            Spacer(modifier = GlanceModifier.defaultWeight())

            AstronomicalPointItem(
                abbr = R.drawable.ic_sunset,
                time = formatDate(settings, astronomicalData.sunset)
            )

            Spacer(modifier = GlanceModifier.defaultWeight())

            AstronomicalPointItem(
                abbr = R.drawable.ic_moonrise,
                time = formatDate(settings, astronomicalData.moonrise)
            )

            // All spacers in this row have equal weight, so this trailing one leaves a gap after
            // moonrise as wide as each gap between items; the large layout omits it.
            Spacer(modifier = GlanceModifier.defaultWeight())
        }

        Spacer(modifier = GlanceModifier.size(8.dp))

        // Horizontal row of tide times
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Every extreme gets an item followed by a weighted spacer, spreading the items across
            // the row. A null height becomes 0.0 before adjustDataByWaterLevel, and any type other
            // than HIGH passes isHigh as false.
            extremePoints.forEach { point ->
                ExtremePointItemVertical(
                    isHigh = point.type == ExtremeType.HIGH,
                    time = formatDate(settings, point.time),
                    height = settings.adjustDataByWaterLevel(point.height ?: 0.0),
                    modifier = GlanceModifier,
                )

                Spacer(modifier = GlanceModifier.defaultWeight())
            }
        }
    }

    /**
     * Uses the same times row as the medium layout, without the trailing spacer. The tide extremes
     * follow stacked vertically, one horizontal item per extreme.
     */
    @Composable
    fun ColumnScope.LargeWidgetInfo(
        astronomyPoint: AstronomyPoint,
        extremePoint: List<ExtremePoint>,
        settings: Settings,
    ) {
        MoonPhaseInfo(astronomyPoint, settings)

        Spacer(modifier = GlanceModifier.size(16.dp))

        // Show horizontal astronomical data row for large widgets
        Row(
            modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AstronomicalPointItem(
                abbr = R.drawable.ic_sunrise,
                time = formatDate(settings, astronomyPoint.sunrise)
            )

            Spacer(modifier = GlanceModifier.defaultWeight())

            AstronomicalPointItem(
                abbr = R.drawable.ic_moonset,
                time = formatDate(settings, astronomyPoint.moonset)
            )

            Spacer(modifier = GlanceModifier.defaultWeight())

            AstronomicalPointItem(
                abbr = R.drawable.ic_sunset,
                time = formatDate(settings, astronomyPoint.sunset)
            )

            Spacer(modifier = GlanceModifier.defaultWeight())

            AstronomicalPointItem(
                abbr = R.drawable.ic_moonrise,
                time = formatDate(settings, astronomyPoint.moonrise)
            )
        }

        Spacer(modifier = GlanceModifier.size(16.dp))

        // Tide times listed in a column for large widgets
        Column(
            modifier = GlanceModifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            extremePoint.forEach { point ->
                ExtremePointItemHorizontal(
                    isHigh = point.type == ExtremeType.HIGH,
                    time = formatDate(settings, point.time),
                    height = settings.adjustDataByWaterLevel(point.height ?: 0.0),
                    modifier = GlanceModifier,
                )
                // A fixed 8 dp gap follows each extreme, including the last one.
                Spacer(modifier = GlanceModifier.size(8.dp))
            }
        }
    }

    /**
     * Header shared by all three layouts. Both texts parse astronomicalData.time as DATA_ISO: one
     * is formatted to the day name and one to month and day, both with show12HoursSuffix false. A
     * weighted spacer pushes the moon-phase icon to the right edge.
     */
    @Composable
    private fun MoonPhaseInfo(
        astronomicalData: AstronomyPoint,
        settings: Settings,
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = DateTimeFormatter.formatStringDate(
                        date = astronomicalData.time,
                        format = DateTimeFormatter.DateTimeFormat(
                            from = DateTimeFormatter.FormatFrom.DATA_ISO,
                            to = DateTimeFormatter.FormatTo.DAY_NAME
                        ),
                        isTimeFormat24 = settings.isTimeFormat24,
                        show12HoursSuffix = false,
                    ),
                    style = TextStyle(
                        color = GlanceThemeColors.secondaryText,
                        fontSize = 13.sp,
                    )
                )

                Spacer(modifier = GlanceModifier.size(1.dp))

                Text(
                    text =  DateTimeFormatter.formatStringDate(
                        date = astronomicalData.time,
                        format = DateTimeFormatter.DateTimeFormat(
                            from = DateTimeFormatter.FormatFrom.DATA_ISO,
                            to = DateTimeFormatter.FormatTo.MONTH_DAY
                        ),
                        isTimeFormat24 = settings.isTimeFormat24,
                        show12HoursSuffix = false,
                    ),
                    style = TextStyle(
                        color = GlanceThemeColors.colors.onBackground,
                        fontSize = 15.sp,
                    )
                )
            }

            Spacer(modifier = GlanceModifier.defaultWeight())

            Image(
                provider = ImageProvider(
                    resId = astronomicalData.moonFraction.phase?.getMoonPhaseIconId() ?: -1
                ),
                contentDescription = null,
                modifier = GlanceModifier.size(24.dp),
            )
        }
    }

    /**
     * Formats the medium and large layout times and every tide time, using the formatIso pattern
     * and the user's 24-hour setting with show12HoursSuffix set to true.
     */
    private fun formatDate(settings: Settings, date: String): String =
        DateTimeFormatter.formatStringDate(
            date = date,
            format = formatIso,
            isTimeFormat24 = settings.isTimeFormat24,
            show12HoursSuffix = true
        )

    /**
     * Tapping the widget runs WidgetClickActionCallback with an empty parameter set. The getter
     * builds a new Action on each read.
     */
    override val widgetClickAction: Action
        get() = actionRunCallback<WidgetClickActionCallback>(actionParametersOf())

    /**
     * Layout thresholds in dp. Content compares width and height separately, and both must reach a
     * threshold for that layout to be chosen.
     */
    companion object {
        private val smallSize = DpSize(170.dp, 170.dp)
        private val mediumSize = DpSize(300.dp, 170.dp) // Wide medium
        private val largeSize = DpSize(300.dp, 300.dp)  // Large square
    }
}
