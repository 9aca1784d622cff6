/*
 * One-off effects for the web view screen: go back, or switch to a given LoadingStates value.
 */
package nextstack.org.tidesweather.ui.screens.webview.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class WebViewEffect : BaseEffect {

    object NavigateBack : WebViewEffect()

    class Loading(val state: LoadingStates) : WebViewEffect()
}
