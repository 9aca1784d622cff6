/*
 * Shows a page in an Android WebView below a back bar titled with the page title. Back presses and
 * finished page loads go to the view model as events.
 */
package nextstack.org.tidesweather.ui.screens.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import nextstack.org.tidesweather.ui.components.BackAction
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.screens.webview.states.WebViewEvent

@Composable
fun WebViewScreen(viewModel: WebViewViewModel) {
    // Reading value makes the screen recompose on each new state.
    val state = viewModel.stateUi.collectAsState().value
    // A PDF is shown through the viewer, any other page as it is.
    val url = if (state.url.endsWith(".pdf", ignoreCase = true)) state.prfViewer + state.url else state.url

    BoxMain {
        Column(modifier = Modifier.fillMaxSize()) {
            BackAction(onBack = { viewModel.sendEvent(WebViewEvent.OnBack) }) {
                Text(
                    text = state.pageTitle,
                    style = MaterialTheme.typography.h4,
                    color = MaterialTheme.colors.onBackground,
                )
            }
            // factory runs only when the view is first created, so the page loads with the URL of
            // that moment; a later change of state.url doesn't reload it, because there is no
            // update block.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    WebView(context).apply {
                        webViewClient = object : WebViewClient() {
                            // Fires for every finished load in the view, including redirects and
                            // followed links, so LoadingFinished can arrive more than once.
                            override fun onPageFinished(view: WebView?, url: String?) {
                                viewModel.sendEvent(WebViewEvent.LoadingFinished)
                            }
                        }
                        loadUrl(url)
                    }
                },
            )
        }
    }
}
