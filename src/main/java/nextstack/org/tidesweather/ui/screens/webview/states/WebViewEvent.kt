/*
 * Events the web view screen can send: page loading started, page loading finished, or back
 * pressed.
 */
package nextstack.org.tidesweather.ui.screens.webview.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class WebViewEvent : BaseEvent {

    object LoadingFinished : WebViewEvent()

    object LoadingStarted : WebViewEvent()

    object OnBack : WebViewEvent()
}
