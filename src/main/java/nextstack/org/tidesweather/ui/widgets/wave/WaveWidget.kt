/*
 * Draws a home-screen wave widget with Glance, showing one station's wave readings at three levels
 * of detail. provideGlance resolves the platform widget id, then collects shared settings and the
 * locale revision plus this widget's station and wave flows from WidgetDataReceiver. Content picks
 * a small, medium or large layout from the exact size the launcher reports. Each layout shows
 * LoadingState until station, wave point and settings are all present, and a failed wave result
 * shows EmptyState instead. The theme comes from GlanceThemeColors, whose shared isDark flag is
 * set from the user's theme mode.
 */
package nextstack.org.tidesweather.ui.widgets.wave

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalSize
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
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import kotlinx.coroutines.flow.MutableStateFlow
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.widgets.WidgetDataReceiver
import nextstack.org.tidesweather.ui.widgets.resolveAppWidgetId
import nextstack.org.tidesweather.ui.widgets.base.BaseGlanceAppWidget
import nextstack.org.tidesweather.ui.widgets.callback.WidgetClickActionCallback
import nextstack.org.tidesweather.ui.widgets.glance.GlanceThemeColors
import nextstack.org.tidesweather.ui.widgets.glance.widgetString
import nextstack.org.tidesweather.ui.widgets.glance.component.PremiumOnlyBox
import nextstack.org.tidesweather.ui.widgets.glance.component.StationNameRow
import nextstack.org.tidesweather.ui.widgets.glance.component.WaveMetricItem

class WaveWidget : BaseGlanceAppWidget() {

    /**
     * Exact mode makes LocalSize report the widget's real size, and Content's size breakpoints
     * depend on that value.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    /**
     * Each read builds a new action that runs WidgetClickActionCallback with the detail-tab
     * parameter set to "WAVE". It is attached to the whole widget surface.
     */
    override val widgetClickAction: Action
        get() = actionRunCallback<WidgetClickActionCallback>(
            actionParametersOf(
                WidgetClickActionCallback.DETAIL_TAB_PARAM to
                    "WAVE",
            ),
        )

    override suspend fun provideGlance(id: GlanceId) {
        // A negative result means no id could be resolved, and the lookup below is skipped in that
        // case.
        val appWidgetId = resolveAppWidgetId(context, id, WaveWidget::class.java, WaveWidgetReceiver::class.java)
        provideContent {
            LocalizedContent {
                // collectAsState recomposes the widget whenever settings or the locale revision
                // change.
                val settings by WidgetDataReceiver.settings.collectAsState()
                val updateTime by WidgetDataReceiver.localeRevision.collectAsState()
                val widgetData = if (appWidgetId >= 0) WidgetDataReceiver.getWidgetData(appWidgetId) else null
                // Without widget data, each flow falls back to one holding success(null). That
                // result counts as success, so the layout is drawn and then shows LoadingState
                // because its value is null.
                val stationResult by (widgetData?.station ?: MutableStateFlow(Result.success(null))).collectAsState()
                val waveResult by (widgetData?.waveData ?: MutableStateFlow(Result.success(null))).collectAsState()

                GlanceTheme(colors = GlanceThemeColors.colors) {
                    PremiumOnlyBox(
                        contentAlignment = Alignment.Center,
                        modifier = GlanceModifier.fillMaxSize().clickable(widgetClickAction),
                    ) {
                        Box(GlanceModifier.background(GlanceTheme.colors.background)) {
                            // Only a failed wave result leads to EmptyState. A failed station
                            // result just becomes null through getOrNull, so the layouts show
                            // LoadingState.
                            if (waveResult.isSuccess) {
                                Content(
                                    stationResult.getOrNull(),
                                    waveResult.getOrNull(),
                                    settings, updateTime,
                                )
                            } else {
                                EmptyState()
                            }
                        }
                    }
                }

                // Keyed on themeMode, so this runs again only when the mode changes. Any mode
                // other than DARK sets isDark to false, and so does missing settings.
                LaunchedEffect(settings?.themeMode) {
                    GlanceThemeColors.isDark = settings?.themeMode == ThemeMode.DARK
                }
            }
        }
    }

    @Composable
    private fun EmptyState() {
        // Fills the widget and centres a fixed message in the surface text colour.
        Box(
            modifier = GlanceModifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
            content = {
                Text(
                    text = "Pull to refresh",
                    style =
                        TextStyle(
                            color = GlanceThemeColors.colors.onSurface,
                            fontSize = Dimensions.textFontSize,
                        ),
                )
            },
        )
    }

    /**
     * Chooses a layout from the current size. Large needs both its width and its height, while
     * medium needs only width. A widget wide enough for large but too short therefore gets the
     * medium layout, and one narrower than the medium width gets the small layout.
     */
    @Composable
    private fun Content(
        station: Station?,
        point: WaveDailyPoint?,
        settings: Settings?,
        timeMs: Int,
    ) {
        val size = LocalSize.current

        // The branches are checked in order, so the large test must come first, or the width-only
        // medium test would also catch large widgets.
        when {
            size.width >= Dimensions.largeSize.width &&
                size.height >= Dimensions.largeSize.height -> {
                LargeWidget(station, point, settings)
            }

            size.width >= Dimensions.mediumSize.width -> {
                MediumWidget(station, point, settings)
            }

            else -> {
                SmallWidget(station, point, settings)
            }
        }
    }

    @Composable
    private fun SmallWidget(
        station: Station?,
        point: WaveDailyPoint?,
        settings: Settings?,
    ) {
        // Any missing input shows LoadingState, and return stops the rest of this composable from
        // running.
        if (station == null || point == null || settings == null) {
            LoadingState()
            return
        }

        Column(
            modifier =
                GlanceModifier.padding(
                    horizontal = Dimensions.paddingHorizontal,
                    vertical = Dimensions.paddingVertical,
                ),
        ) {
            // A null station title becomes an empty string, so the row is still drawn.
            StationNameRow((station.title ?: "").capitalizeEachWord())
            Spacer(GlanceModifier.size(Dimensions.spacerSmall))

            // The single metric takes no weight because nothing shares its row.
            WaveMetricItem(
                GlanceModifier,
                R.drawable.ic_wave_24,
                widgetString(R.string.label_widget_current_height),
                point.currentHeightValue(settings),
            )
        }
    }

    @Composable
    private fun MediumWidget(
        station: Station?,
        point: WaveDailyPoint?,
        settings: Settings?,
    ) {
        if (station == null || point == null || settings == null) {
            LoadingState()
            return
        }

        Column(
            modifier =
                GlanceModifier.padding(
                    horizontal = Dimensions.paddingHorizontal,
                    vertical = Dimensions.paddingVertical,
                ),
        ) {
            StationNameRow((station.title ?: "").capitalizeEachWord())
            Spacer(GlanceModifier.size(Dimensions.spacerSmall))

            // The three metrics get equal weight, so each takes a third of the width.
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                WaveMetricItem(
                    GlanceModifier.defaultWeight(),
                    R.drawable.ic_wave_24,
                    widgetString(R.string.label_widget_current_height),
                    point.currentHeightValue(settings),
                )
                WaveMetricItem(
                    GlanceModifier.defaultWeight(),
                    R.drawable.ic_direction_16,
                    widgetString(R.string.label_direction),
                    point.directionValue(),
                )
                WaveMetricItem(
                    GlanceModifier.defaultWeight(),
                    R.drawable.ic_wave_period_16,
                    widgetString(R.string.label_widget_period),
                    point.wavePeriodSeconds.secondsValue(),
                )
            }
        }
    }

    @Composable
    private fun LargeWidget(
        station: Station?,
        point: WaveDailyPoint?,
        settings: Settings?,
    ) {
        // This is the same loading guard as in the smaller layouts. Its non-null checks let the
        // code below use the values directly.
        if (station == null || point == null || settings == null) {
            LoadingState()
            return
        }

        // Uses the larger padding and spacing sizes that go with this layout's extra rows.
        Column(
            modifier =
                GlanceModifier.padding(
                    horizontal = Dimensions.largePaddingHorizontal,
                    vertical = Dimensions.largePaddingVertical,
                ),
        ) {
            StationNameRow((station.title ?: "").capitalizeEachWord())
            Spacer(GlanceModifier.size(Dimensions.spacerMedium))

            // Places the reading's date and time between the station name and the metric rows.
            DateTimeRow(point, settings)
            Spacer(GlanceModifier.size(Dimensions.spacerLarge))

            Row(modifier = GlanceModifier.fillMaxWidth()) {
                WaveMetricItem(
                    GlanceModifier.defaultWeight(),
                    R.drawable.ic_wave_24,
                    widgetString(R.string.label_widget_current_height),
                    point.currentHeightValue(settings),
                )
                WaveMetricItem(
                    GlanceModifier.defaultWeight(),
                    R.drawable.ic_direction_16,
                    widgetString(R.string.label_direction),
                    point.directionValue(),
                )
                WaveMetricItem(
                    GlanceModifier.defaultWeight(),
                    R.drawable.ic_wave_period_16,
                    widgetString(R.string.label_widget_period),
                    point.wavePeriodSeconds.secondsValue(),
                )
            }
            Spacer(GlanceModifier.size(Dimensions.spacerMediumLarge))

            // The second row holds the swell height and swell period.
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                WaveMetricItem(
                    GlanceModifier.defaultWeight(),
                    R.drawable.ic_swell_16,
                    widgetString(R.string.label_swell),
                    point.swellHeightValue(settings),
                )
                WaveMetricItem(
                    GlanceModifier.defaultWeight(),
                    R.drawable.ic_swell_period_16,
                    widgetString(R.string.label_swell_period),
                    point.swellPeriodSeconds.secondsValue(),
                )
                // An empty weighted Box fills the third slot, so the two swell items line up with
                // the three columns above.
                Box(GlanceModifier.defaultWeight()) {}
            }
        }
    }

    /**
     * Shows the reading's date and time on two single-line texts. Only the time formatting uses
     * settings.
     */
    @Composable
    private fun DateTimeRow(
        point: WaveDailyPoint,
        settings: Settings,
    ) {
        Column {
            Text(
                text = point.formatWaveDateForPreview(),
                style =
                    TextStyle(
                        color = GlanceThemeColors.colors.onBackground,
                        fontSize = Dimensions.textFontSize,
                    ),
                maxLines = 1,
            )
            Text(
                text = point.formatWaveTimeForPreview(settings),
                style =
                    TextStyle(
                        color = GlanceThemeColors.colors.onBackground,
                        fontSize = Dimensions.textFontSize,
                    ),
                maxLines = 1,
            )
        }
    }

    @Composable
    private fun LoadingState() {
        // Has the same layout as EmptyState and differs only in its message. It is shown while
        // data is still incomplete rather than after a failure.
        Box(
            modifier = GlanceModifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
            content = {
                Text(
                    text = "Loading...",
                    style =
                        TextStyle(
                            color = GlanceThemeColors.colors.onSurface,
                            fontSize = Dimensions.textFontSize,
                        ),
                )
            },
        )
    }
}
