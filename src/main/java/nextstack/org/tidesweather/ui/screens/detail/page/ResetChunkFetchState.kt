package nextstack.org.tidesweather.ui.screens.detail.page

/**
 * Helper to clear the chunk fetch loading flag.
 */
private fun DetailViewModel.resetChunkFetchState() {
    // Sets false unconditionally, so repeated calls leave the same state.
    obtainState {
        it.copy(
            isChunkFetchLoading = false,
        )
    }
}
