/*
 * Immutable state for the web view screen, holding the page address, its title and a viewer
 * prefix.
 */
package nextstack.org.tidesweather.ui.screens.webview.states

import nextstack.org.tidesweather.ui.base.BaseState

data class WebViewState(
    val url: String,
    val pageTitle: String,
    val prfViewer: String
) : BaseState {

    companion object {

        private const val GOOGLE_PDF_VIEWER =
            "https://drive.google.com/viewerng/viewer?embedded=true&url="

        /**
         * Starting state with an empty url and title; the viewer prefix ends in "url=", so a page
         * address can be appended straight after it.
         */
        val initial = WebViewState(
            url = "",
            pageTitle = "",
            prfViewer = GOOGLE_PDF_VIEWER
        )
    }
}
