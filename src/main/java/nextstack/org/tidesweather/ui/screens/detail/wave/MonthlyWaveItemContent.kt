/*
 * Renders one row of the monthly wave list: a spacer, then either a locked teaser card or the real
 * card for the point at the given index. Locked rows tap through to the premium action, while open
 * rows pass their point to the card click callback.
 */
package nextstack.org.tidesweather.ui.screens.detail.wave

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.wave.WaveMonthlyPoint

internal class MonthlyWaveItemContent(
    private val items: List<WaveMonthlyPoint>,
    private val isPremiumContentAvailable: Boolean,
    private val unlockedIndex: Int,
    private val isLoading: Boolean,
    private val settings: Settings,
    private val onCardClicked: (WaveMonthlyPoint) -> Unit,
    private val hardcodedPoint: WaveMonthlyPoint,
    private val onGetPremiumClicked: () -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val point = items[index]
        Spacer(Modifier.height(Constants.spacingVertical))
        // With premium unavailable and unlockedIndex 0, only row 0 is open and every other row is
        // locked. With premium available, no row is locked.
        val isLocked = !isPremiumContentAvailable && index != unlockedIndex
        // Shows the empty state only while loading and only if this point has no chart values yet.
        val isEmpty = isLoading && point.chartValues.isEmpty()
        if (isLocked) {
            // The locked card shows the fixed hardcodedPoint with this row's day and date labels,
            // so the real chart values of a locked row are never passed in.
            LockedMonthlyWaveCard(
                point = hardcodedPoint.copy(
                    dayLabel = point.dayLabel,
                    dateLabel = point.dateLabel,
                ),
                settings = settings,
                onClick = onGetPremiumClicked,
            )
        } else {
            MonthlyWaveCard(point, isEmpty, settings, onDateClick = { onCardClicked(point) })
        }
    }
}
