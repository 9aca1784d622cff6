/*
 * Registers the date helpers as Koin singletons, so OverviewDateSplitter and DateRangeChunker
 * share one ApiDateTimeParser; the station cache managers resolve all three from here.
 */
package nextstack.org.data.di

import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.OverviewDateSplitter
import nextstack.org.domain.usecases.getstation.DateRangeChunker
import org.koin.dsl.module

val dateHandlingModule = module {
    single<ApiDateTimeParser> { ApiDateTimeParser() }

    single<OverviewDateSplitter> {
        OverviewDateSplitter(apiDateTimeParser = get<ApiDateTimeParser>())
    }

    single<DateRangeChunker> {
        DateRangeChunker(
            apiDateTimeParser = get<ApiDateTimeParser>()
        )
    }
}
