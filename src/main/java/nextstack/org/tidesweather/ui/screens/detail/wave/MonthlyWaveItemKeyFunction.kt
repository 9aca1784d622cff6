/*
 * Builds list item keys by giving each index and its monthly wave point to the supplied key
 * lambda.
 */
package nextstack.org.tidesweather.ui.screens.detail.wave

import nextstack.org.common.models.wave.WaveMonthlyPoint

internal class MonthlyWaveItemKeyFunction(
    private val key: (Int, WaveMonthlyPoint) -> Any,
    private val items: List<WaveMonthlyPoint>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
