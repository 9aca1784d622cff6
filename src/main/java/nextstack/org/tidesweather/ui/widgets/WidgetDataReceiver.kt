package nextstack.org.tidesweather.ui.widgets

import android.content.Context
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.filterCurrentDayExtremes
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.cache.WaveWidgetCacheManager
import nextstack.org.data.cache.WidgetCacheManager
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.getstationdetail.GetStationByIdUseCase
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * What the home-screen widgets show: the settings, the subscription, and per app widget id its
 * station with the day's tides, sun and moon, and the current wave. Tides and waves come from the
 * widget caches while those are fresh, else from the use cases, and are cached again.
 */
object WidgetDataReceiver : KoinComponent {

    class WidgetData {
        val station = MutableStateFlow<Result<Station?>>(Result.success(null))
        val extremePoints = MutableStateFlow<Result<List<ExtremePoint>?>>(Result.success(null))
        val astronomicalData = MutableStateFlow<Result<AstronomyPoint?>>(Result.success(null))
        val waveData = MutableStateFlow<Result<WaveDailyPoint?>>(Result.success(null))
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val widgets = HashMap<Int, WidgetData>()

    private val _settings = MutableStateFlow<Settings?>(null)
    val settings: StateFlow<Settings?> = _settings

    private val _localeRevision = MutableStateFlow(0)
    val localeRevision: StateFlow<Int> = _localeRevision

    private val _subscriptionState = MutableStateFlow(false)
    val subscriptionState: StateFlow<Boolean> = _subscriptionState

    /** The widget station of the settings, for a tap whose app widget id is not known. */
    val currentStationId: String?
        get() = settings.value?.widgetStationId

    /** The widget's data, loaded on the first call. */
    @Synchronized
    fun getWidgetData(appWidgetId: Int): WidgetData =
        widgets[appWidgetId] ?: WidgetData().also {
            widgets[appWidgetId] = it
            refresh(intArrayOf(appWidgetId))
        }

    fun getWidgetStationId(appWidgetId: Int): String? = WidgetHelper(get<Context>()).getWidgetStationId(appWidgetId)

    /** Reads the settings, the subscription and the data of [appWidgetIds] again. */
    @Synchronized
    fun refresh(appWidgetIds: IntArray) {
        val targets = appWidgetIds.map { id -> id to widgets.getOrPut(id) { WidgetData() } }
        scope.launch {
            val settings = get<GetSettingsUseCase>()().first()
            _settings.value = settings
            _subscriptionState.value = get<GetPremiumStatusUseCase>()().first() is PremiumStatus.Premium
            targets.forEach { (id, data) -> load(id, data, settings) }
        }
    }

    /** Makes the widgets compose their texts again, in the new language. */
    fun refreshForLocaleChange() {
        _localeRevision.update { it + 1 }
    }

    private suspend fun load(appWidgetId: Int, data: WidgetData, settings: Settings) {
        val stationId = getWidgetStationId(appWidgetId) ?: return
        val station = runCatching { get<GetStationByIdUseCase>()(stationId).first() }
        data.station.value = station
        // A station that can't be read fails the tides and the wave as well.
        val today = LocalDate.now().toString()
        val tides = station.mapCatching { tides(it, settings, today) }
        val parser = ApiDateTimeParser()
        data.extremePoints.value = tides.map { it.first.filterCurrentDayExtremes() }
        data.astronomicalData.value = tides.map { (_, astronomy) -> astronomy.firstOrNull { parser.isSameLocalDay(it.time) } }
        data.waveData.value = station.mapCatching { wave(it, today) }
    }

    private suspend fun tides(station: Station, settings: Settings, today: String): Pair<List<ExtremePoint>, List<AstronomyPoint>> {
        val cache = get<WidgetCacheManager>()
        val stationId = station.id.orEmpty()
        val datum = settings.datum.name
        cache.getCachedData(stationId, datum)?.let { return it.extremes to it.astronomy }
        val fetched = get<GetStationUseCase>()(station).first()
        val extremes = fetched.extremePoints.orEmpty()
        val astronomy = fetched.astronomyPoints.orEmpty()
        cache.saveCache(stationId, datum, today, today, extremes, astronomy)
        return extremes to astronomy
    }

    /** The forecast hour now running, or the day's first when none has started. */
    private suspend fun wave(station: Station, today: String): WaveDailyPoint? {
        val cache = get<WaveWidgetCacheManager>()
        val stationId = station.id.orEmpty()
        val waves = cache.getCachedData(stationId, today, today)?.waves
            ?: get<GetWaveUseCase>()(station.latitude ?: 0.0, station.longitude ?: 0.0, today, today).first()
                .also { cache.saveCache(stationId, today, today, it) }
        val now = System.currentTimeMillis()
        return waves.lastOrNull { it.timeInMillis <= now } ?: waves.firstOrNull()
    }
}
