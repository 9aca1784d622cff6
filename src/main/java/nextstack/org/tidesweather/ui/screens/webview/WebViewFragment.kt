/*
 * Shows a web page in a Compose screen, passing the navigation arguments' url and title to a Koin
 * view model. Creating the view sends a loading-started event, and collected effects either
 * navigate up or toggle the loading indicator.
 */
package nextstack.org.tidesweather.ui.screens.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.webview.states.WebViewEffect
import nextstack.org.tidesweather.ui.screens.webview.states.WebViewEvent
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class WebViewFragment : BaseFragment() {

    private val args: WebViewFragmentArgs by navArgs()

    /**
     * Built lazily on first access, so the navigation arguments are read at that point and passed
     * in as the view model's constructor parameters.
     */
    private val viewModel: WebViewViewModel by viewModel {
        parametersOf(args.url, args.pageTitle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        val view = ComposeView(requireContext())

        viewModel.sendEvent(WebViewEvent.LoadingStarted)

        view.setContent {
            WebViewScreen(viewModel)
        }
        return view
    }

    override fun collectEffects() {
        val stateFlow = viewModel.stateEffect
        // Returns before observing when there is no view or the fragment is detached, because
        // viewLifecycleOwner is only available while a view exists.
        if (view == null || !isAdded) return

        FlowObserver(viewLifecycleOwner, stateFlow.onEach { effect ->
            if (effect == null) return@onEach
            when (effect) {
                WebViewEffect.NavigateBack -> navigateUp()
                is WebViewEffect.Loading -> loadingVisibility(effect.state.isVisible)
            }
        })
    }
}
