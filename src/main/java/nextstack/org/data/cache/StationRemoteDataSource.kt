/*
 * Gathers one station's remote astronomy, tide extremes, weather, wave and overview data into a
 * single StationData result. fetchStationData reads the coordinates, gets a separate date range
 * for each API from the processor, reads the datum setting, and then calls each API in turn. Any
 * call that throws simply yields null for that source. Astronomy and extremes are required.
 * Weather, wave and overview may be missing.
 */
package nextstack.org.data.cache

import java.time.LocalDate
import java.util.Date

import nextstack.org.common.models.station.Station
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.utils.OverviewDateSplitter
import nextstack.org.data.dataservice.api.DataService
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.DaysResponse
import nextstack.org.data.models.response.ForecastDailyResponse
import nextstack.org.data.models.response.astronomy.AstronomyResponse
import nextstack.org.data.models.response.overview.OverviewResponse
import nextstack.org.data.models.response.tide.ExtremeResponse
import nextstack.org.data.models.response.wave.WaveForecastHour
import nextstack.org.data.models.response.weather.WeatherResponse
import nextstack.org.domain.repositories.SettingsRepository
import nextstack.org.domain.usecases.getstation.DateRangeChunker

/**
 * Fetches station data from remote APIs (Astronomy, Extremes, Weather, Wave, Overview).
 * [dateRangeCalculator] provides all date ranges in one place so each API gets its own range.
 */
class StationRemoteDataSource(
    private val dataService: DataService,
    private val settingsRepository: SettingsRepository,
    private val dateRangeCalculator: StationDataProcessor,
    private val overviewMapper: BaseMapper<OverviewResponse, OverviewData>,
    private val dateRangeChunker: DateRangeChunker,
    private val overviewDateSplitter: OverviewDateSplitter
) {
    /**
     * Returns null if the station has no latitude or longitude, or if astronomy or extremes come
     * back null. The default date is taken at call time.
     */
    suspend fun fetchStationData(station: Station, date: Date = Date()): StationData? {
        val lat = station.latitude ?: return null
        val lng = station.longitude ?: return null
        val range = dateRangeCalculator.computeDateRange(date)
        // A blank datum setting falls back to "MSL". Only the astronomy and extremes requests use
        // the datum.
        val datum = settingsRepository.getDatum().ifBlank { "MSL" }

        val astronomy = try {
            // Null entries are dropped. A null data field leaves astronomy null, which later makes
            // the whole fetch return null.
            dataService.getAstronomyPointsForLongRange(lat, lng, range.startDate, range.endDate, datum).data?.filterNotNull()
        } catch (e: Exception) {
            null
        }

        val extremes = try {
            dataService.getExtremePointsForLongRange(lat, lng, range.startDateExtremes, range.endDateExtremes, datum).data?.filterNotNull()
        } catch (e: Exception) {
            null
        }

        val weather = try {
            dataService.getWeatherPoints(lat, lng, range.startDateWeather, range.endDateWeather).data
        } catch (e: Exception) {
            null
        }

        // Weather has already been requested at this point, but wave and overview are only fetched
        // once both required sources are present.
        if (astronomy == null || extremes == null) return null

        val wave = try {
            dataService.getWavePointsV4(lat, lng, range.startDateWave, range.endDateWave).data?.hours?.filterNotNull()
        } catch (e: Exception) {
            null
        }

        val overviewByDate: Map<String, OverviewData>? = try {
            // The overview window is based on the current date, not the date parameter: from today
            // minus 30 to today plus 9 days, 40 days inclusive.
            val today = LocalDate.now()
            val start = today.minusDays(30)
            val end = today.plusDays(9)
            val allRangeResult: MutableMap<String, OverviewData> = mutableMapOf()
            val chunks = dateRangeChunker.chunkRange(start, end)
            // Keys are merged with putAll, so if two chunks produce the same date key, the later
            // chunk's entry replaces the earlier one.
            for ((chunkStart, chunkEnd) in chunks) {
                val (chunkStartStr, chunkEndStr) = dateRangeChunker.toQueryDateRange(chunkStart to chunkEnd)
                // A chunk with null data is skipped. An exception in any chunk discards the
                // results of every chunk.
                dataService.getOverview(lat, lng, chunkStartStr, chunkEndStr).data?.let { data ->
                    allRangeResult.putAll(overviewDateSplitter.splitByLocalDate(overviewMapper(data)))
                }
            }
            // An empty merged map becomes null, so callers see it the same way as a failed fetch.
            allRangeResult.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }

        return StationData(
            astronomy = astronomy,
            extremes = extremes,
            weather = weather,
            waveHours = wave,
            overviewByDate = overviewByDate
        )
    }

    /**
     * Holds the fetch result. When built by fetchStationData, astronomy and extremes are never
     * null.
     */
    data class StationData(
        val astronomy: List<AstronomyResponse>?,
        val extremes: List<ExtremeResponse>?,
        val weather: ForecastDailyResponse<DaysResponse<WeatherResponse>>?,
        val waveHours: List<WaveForecastHour>?,
        val overviewByDate: Map<String, OverviewData>?
    )
}
