package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadState

internal fun DetailViewModel.applyOverviewResult(result: OverviewLoadState) = if (result.data != null) {
    applyOverviewData(result.data)
} else {
    // With no data the overview is cleared; the error flag is set only when result.isError().
    obtainState {
        it.copy(
            overviewData = null,
            isOverviewLoading = false,
            errorLoadingStation = result.isError()
        )
    }
}
