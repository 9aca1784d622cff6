/*
 * Computes one astronomy point's matching extreme points off the main thread and publishes them as
 * produced Compose state.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint

internal class ItemExtremePointsProducer(
    private val extremePoints: List<ExtremePoint>,
    private val item: AstronomyPoint,
) {
    suspend operator fun invoke(producer: ProduceStateScope<List<ExtremePoint>>) {
        // The filter runs on Dispatchers.Default, and the result is assigned to value after
        // withContext resumes in the caller's context.
        producer.value = withContext(Dispatchers.Default) {
            ItemExtremePointsFilter(
                extremePoints = extremePoints,
                item = item,
            ).invoke()
        }
    }
}
