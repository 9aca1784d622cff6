/*
 * Result of an overview load: the day's data, or loading or error flags.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper.overview

import nextstack.org.common.models.weather.OverviewData

data class OverviewLoadState(
    val data: OverviewData? = null,
    val isLoading: Boolean = false,
    val isError: Boolean = false,
)
