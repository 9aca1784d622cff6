/*
 * Gives the monthly wave list a null content type for every valid index.
 */
package nextstack.org.tidesweather.ui.screens.detail.wave

import nextstack.org.common.models.wave.WaveMonthlyPoint

internal class MonthlyWaveItemTypeFunction(
    private val items: List<WaveMonthlyPoint>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
