package nextstack.org.tidesweather.ui.screens.detail.page

/**
 * Same state as an error result with no data.
 */
internal fun DetailViewModel.markOverviewError() {
    obtainState { stateUi ->
        stateUi.copy(
            overviewData = null,
            isOverviewLoading = false,
            errorLoadingStation = true
        )
    }
}
