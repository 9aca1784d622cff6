/*
 * Detail screen tabs, each pairing a title string resource with an icon drawable.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.model

import nextstack.org.tidesweather.R

enum class DetailTabs(
    val titleId: Int,
    val iconId: Int,
) {
    CHART(R.string.label_chart, R.drawable.ic_chart_24),
    SOLUNAR(R.string.label_solunar, R.drawable.ic_solunar_24),
    WAVE(R.string.label_wave, R.drawable.ic_wave_24),
    OVERVIEW(R.string.label_overview, R.drawable.ic_overview),
    ;

    companion object {
        fun from(name: String?): DetailTabs {
            // The input is uppercased, so "wave" matches WAVE; null or unknown names fall back to
            // CHART.
            return entries.find { name?.uppercase() == it.name } ?: CHART
        }
    }
}
