package nextstack.org.tidesweather.ui.screens.detail.page

/**
 * Helper to apply outdated status to state.
 */
private fun DetailViewModel.applyOutdatedStatus(isOutdated: Boolean) {
    // Only the outdated flag changes; all other state fields carry over.
    obtainState {
        it.copy(
            isDataOutdated = isOutdated,
        )
    }
}
