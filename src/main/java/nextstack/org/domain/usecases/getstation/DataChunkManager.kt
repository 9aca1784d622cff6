/*
 * Splits a 90-day window around a reference date (30 days back, 60 forward) into nine fixed 10-day
 * chunks. It also records which chunks each station has fetched and gathers that station's
 * astronomy, extreme and prediction points without duplicate times. The range helpers hold no
 * state and recompute from the reference date on every call. The fetched-flag map and the data
 * cache are shared state guarded by the instance lock, and clear empties both. Placeholder
 * astronomy points cover every day of the window and can be overlaid with fetched ones.
 */
package nextstack.org.domain.usecases.getstation

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.astronomy.MoonFraction
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.utils.ApiDateTimeParser

class DataChunkManager {
    
    companion object {
        private const val TOTAL_DAYS_BACKWARD = 30
        private const val TOTAL_DAYS_FORWARD = 60
        private const val TOTAL_DAYS = TOTAL_DAYS_BACKWARD + TOTAL_DAYS_FORWARD
        private const val CHUNK_SIZE_DAYS = 10
        /**
         * Nine chunks of CHUNK_SIZE_DAYS cover exactly TOTAL_DAYS (9 × 10 = 90); changing one
         * constant without the others leaves days uncovered or runs past the window.
         */
        private const val TOTAL_CHUNKS = 9
    }
    
    /**
     * Keyed "stationId_chunkIndex"; only true is ever stored, so a missing key means not fetched.
     */
    private val fetchedChunks = mutableMapOf<String, Boolean>()
    private val stationDataCache = mutableMapOf<String, StationChunkData>()
    
    data class StationChunkData(
        val astronomyPoints: MutableList<AstronomyPoint> = mutableListOf(),
        val extremePoints: MutableList<ExtremePoint> = mutableListOf(),
        val predictionPoints: MutableList<PredictionPoint> = mutableListOf()
    ) {
        // Copies the three lists into new ones so callers cannot change the cached lists; the
        // point objects themselves are shared.
        fun snapshot(): StationChunkData {
            return StationChunkData(
                astronomyPoints = astronomyPoints.toMutableList(),
                extremePoints = extremePoints.toMutableList(),
                predictionPoints = predictionPoints.toMutableList()
            )
        }
    }
    
    fun getBaseDate(referenceDate: LocalDate): LocalDate {
        return referenceDate.minusDays(TOTAL_DAYS_BACKWARD.toLong())
    }
    
    /**
     * Chunk i spans base+10i through base+10i+9 inclusive, so chunk 0 starts 30 days before the
     * reference date and chunk 8 ends 59 days after it.
     */
    fun getAllChunksRanges(referenceDate: LocalDate): List<Pair<LocalDate, LocalDate>> {
        val baseDate = getBaseDate(referenceDate)
        return (0 until TOTAL_CHUNKS).map { chunkIndex ->
            val startDate = baseDate.plusDays((chunkIndex * CHUNK_SIZE_DAYS).toLong())
            val endDate = startDate.plusDays((CHUNK_SIZE_DAYS - 1).toLong())
            Pair(startDate, endDate)
        }
    }
    
    /**
     * Linear scan over the nine ranges; dates before the base date or after reference+59 give
     * null.
     */
    fun getChunkForDate(date: LocalDate, referenceDate: LocalDate): Int? {
        val chunks = getAllChunksRanges(referenceDate)
        for (index in chunks.indices) {
            val (start, end) = chunks[index]
            if (date in start..end) {
                return index
            }
        }
        return null
    }
    
    fun getCurrentChunkIndex(referenceDate: LocalDate): Int {
        // The reference date sits at offset 30 from the base, inside chunk 3 (offsets 30–39), so
        // with these constants the fallback 0 is not reached.
        return getChunkForDate(referenceDate, referenceDate) ?: 0
    }
    
    fun getChunkDateRange(chunkIndex: Int, referenceDate: LocalDate): Pair<LocalDate, LocalDate>? {
        // Bounds check keeps the list index valid, so a bad index gives null instead of an
        // exception.
        if (chunkIndex < 0 || chunkIndex >= TOTAL_CHUNKS) {
            return null
        }
        return getAllChunksRanges(referenceDate)[chunkIndex]
    }
    
    @Synchronized
    fun isChunkFetched(stationId: String, chunkIndex: Int): Boolean {
        val key = "${stationId}_$chunkIndex"
        return fetchedChunks[key] == true
    }
    
    @Synchronized
    fun markChunkAsFetched(stationId: String, chunkIndex: Int) {
        val key = "${stationId}_$chunkIndex"
        fetchedChunks[key] = true
    }
    
    @Synchronized
    fun clear() {
        fetchedChunks.clear()
        stationDataCache.clear()
    }
    
    /**
     * Both ends are inclusive and formatted as ISO yyyy-MM-dd.
     */
    fun getChunkDateRangeStrings(chunkIndex: Int, referenceDate: LocalDate): Pair<String, String>? {
        val dateRange = getChunkDateRange(chunkIndex, referenceDate) ?: return null
        val formatter = DateTimeFormatter.ISO_LOCAL_DATE
        val (startDate, endDate) = dateRange
        return Pair(
            startDate.format(formatter),
            endDate.format(formatter)
        )
    }
    
    /**
     * A point whose time is already cached is skipped, so the first stored version wins. Each list
     * is then re-sorted by time, so chunks stored out of order still read chronologically.
     */
    @Synchronized
    fun storeChunkData(
        stationId: String,
        astronomyPoints: List<AstronomyPoint>,
        extremePoints: List<ExtremePoint>,
        predictionPoints: List<PredictionPoint>
    ) {
        val data = stationDataCache.getOrPut(stationId) { StationChunkData() }
        
        for (point in astronomyPoints) {
            // Checks against the whole list, so adding n points to m cached ones costs n×m
            // comparisons.
            if (data.astronomyPoints.none { it.time == point.time }) {
                data.astronomyPoints.add(point)
            }
        }
        
        for (point in extremePoints) {
            if (data.extremePoints.none { it.time == point.time }) {
                data.extremePoints.add(point)
            }
        }
        
        for (point in predictionPoints) {
            if (data.predictionPoints.none { it.time == point.time }) {
                data.predictionPoints.add(point)
            }
        }
        
        if (data.astronomyPoints.size > 1) {
            data.astronomyPoints.sortBy { it.time }
        }
        if (data.extremePoints.size > 1) {
            data.extremePoints.sortBy { it.time }
        }
        if (data.predictionPoints.size > 1) {
            data.predictionPoints.sortBy { it.time }
        }
    }
    
    @Synchronized
    fun getCachedData(stationId: String): StationChunkData? {
        // Copied while the lock is held, so a later storeChunkData cannot change what the caller
        // sees.
        return stationDataCache[stationId]?.snapshot()
    }
    
    /**
     * Generate placeholder astronomy points for the entire TOTAL_DAYS range.
     */
    fun generatePlaceholderAstronomyPoints(referenceDate: LocalDate): List<AstronomyPoint> {
        // One point per day for all 90 days from the base date, timed at noon, with empty event
        // strings and null moon fraction values.
        val baseDate = getBaseDate(referenceDate)
        return (0 until TOTAL_DAYS).map { dayOffset ->
            val date = baseDate.plusDays(dayOffset.toLong())
            val isoDatetime = "${date}T12:00:00"
            AstronomyPoint(
                astronomicalDawn = "",
                astronomicalDusk = "",
                civilDawn = "",
                civilDusk = "",
                moonFraction = MoonFraction(null, null, null),
                moonrise = "",
                moonset = "",
                nauticalDawn = "",
                nauticalDusk = "",
                sunrise = "",
                sunset = "",
                time = isoDatetime,
                isHistoricalData = false
            )
        }
    }
    
    /**
     * Merge placeholder astronomy points with real fetched data.
     * Real data overwrites placeholders for matching dates.
     */
    fun mergePlaceholdersWithData(
        placeholders: List<AstronomyPoint>,
        fetchedData: List<AstronomyPoint>
    ): List<AstronomyPoint> {
        // Create a map of fetched data by date (normalized to just the date portion)
        val dateFormatter = ApiDateTimeParser()
        // associateBy keeps the last point when two fetched points share a date; when apiDateKey
        // returns null, the first ten characters are used instead.
        val fetchedByDate = fetchedData.associateBy { point ->
            // Normalize to just the date portion for matching
            dateFormatter.apiDateKey(point.time) ?: point.time.take(10)
        }
        
        // Merge with placeholders, using real data where available
        return placeholders.map { placeholder ->
            val placeholderDate = dateFormatter.apiDateKey(placeholder.time) ?: placeholder.time.take(10)
            // The result keeps the placeholders' length and order; fetched points whose date has
            // no placeholder are dropped.
            fetchedByDate[placeholderDate] ?: placeholder
        }
    }
    
}
