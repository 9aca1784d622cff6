/*
 * Runs the shared filterCurrentDayExtremes filter on the IO dispatcher, so callers on the main
 * thread are not blocked while it works.
 */
package nextstack.org.tidesweather.ui.utils.extension

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.filterCurrentDayExtremes

suspend fun List<ExtremePoint>.filterCurrentDayExtremesOnIO(): List<ExtremePoint> =
    withContext(Dispatchers.IO) {
        this@filterCurrentDayExtremesOnIO.filterCurrentDayExtremes()
    }
