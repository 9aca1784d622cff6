package nextstack.org.tidesweather.ui.screens.detail.page

/**
 * Handle errors from wave chunk fetch operations.
 * Graceful degradation - just clear the loading indicator without crashing.
 */
internal class WaveChunkFetchErrorHandler(private val model: DetailViewModel) {
    fun onError() {
        // Clear the loading indicator, keep already loaded chunks
        model.obtainState {
            // Only the flag changes, so points merged by earlier emissions stay visible.
            copy(isLoadingChunk = false)
        }
    }
}
