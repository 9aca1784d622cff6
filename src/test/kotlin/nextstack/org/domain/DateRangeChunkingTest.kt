/*
 * Checks two things, each taken from a Koin started by TestKoin. DateRangeChunker splits a date
 * range into ten-day query ranges. DataChunkManager places dates in a nine-chunk window around a
 * reference day.
 */
package nextstack.org.domain

import java.time.LocalDate
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.domain.usecases.getstation.DateRangeChunker
import nextstack.org.testing.TestKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateRangeChunkingTest {
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start()
    }

    @After
    fun tearDown() = TestKoin.stop()

    @Test
    fun rangeSplitsIntoTenDayQueryChunksWithoutGaps() {
        val chunker = koin.get<DateRangeChunker>()
        // 25 Jan to 18 Feb is 25 days inclusive. That makes two full ten-day chunks and a five-day
        // remainder, with each chunk starting the day after the previous one ends.
        val chunks = chunker.chunkRange(LocalDate.of(2026, 1, 25), LocalDate.of(2026, 2, 18))
            .map(chunker::toQueryDateRange)
        assertEquals(
            listOf("2026-01-25" to "2026-02-03", "2026-02-04" to "2026-02-13", "2026-02-14" to "2026-02-18"),
            chunks
        )
        // An end before the start yields no chunks.
        assertEquals(emptyList<Any>(), chunker.chunkRange(LocalDate.of(2026, 2, 2), LocalDate.of(2026, 2, 1)))
    }

    @Test
    fun detailWindowHasNineChunksAroundTheReferenceDay() {
        val manager = koin.get<DataChunkManager>()
        val today = LocalDate.of(2026, 3, 1)
        // The window starts 30 days back (30 Jan, with 28 days in February 2026), so the reference
        // day is offset 30, which falls in chunk 3.
        assertEquals(3, manager.getCurrentChunkIndex(today))
        assertEquals("2026-01-30" to "2026-02-08", manager.getChunkDateRangeStrings(0, today))
        // 59 days ahead is offset 89, the last day of chunk 8. 60 days ahead falls past the window
        // and gives null.
        assertEquals(8, manager.getChunkForDate(today.plusDays(59), today))
        assertNull(manager.getChunkForDate(today.plusDays(60), today))
    }
}
