package nextstack.org.tidesweather.ui.screens.detail.page.helper

import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter

/**
 * Restricts the available forecast times using the given wave point filter.
 */
fun List<String>.restrictWaveForecastDates(
    wavePointFilter: WavePointFilter,
): List<String> = wavePointFilter.filterAvailableTimes(this)
