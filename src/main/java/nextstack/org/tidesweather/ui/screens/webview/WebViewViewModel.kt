/*
 * Keeps the page's url and title in screen state and turns each screen event into a one-shot
 * effect; after construction, no event changes the state.
 */
package nextstack.org.tidesweather.ui.screens.webview

import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.webview.states.WebViewEffect
import nextstack.org.tidesweather.ui.screens.webview.states.WebViewEvent
import nextstack.org.tidesweather.ui.screens.webview.states.WebViewState

class WebViewViewModel(url: String, pageTitle: String) :
    BaseViewModel<WebViewState, WebViewEffect, WebViewEvent>(WebViewState.initial) {

    init {
        // Only url and title are overwritten; every other field keeps its value from
        // WebViewState.initial.
        obtainState { it.copy(url = url, pageTitle = pageTitle) }
    }

    override fun sendEvent(event: WebViewEvent) {
        when (event) {
            WebViewEvent.OnBack -> sendEffect(WebViewEffect.NavigateBack)
            // Both loading events map to the same Loading effect, differing only in the
            // LoadingStates value.
            WebViewEvent.LoadingStarted ->
                sendEffect(WebViewEffect.Loading(LoadingStates.STARTED))
            WebViewEvent.LoadingFinished ->
                sendEffect(WebViewEffect.Loading(LoadingStates.FINISHED))
        }
    }
}
