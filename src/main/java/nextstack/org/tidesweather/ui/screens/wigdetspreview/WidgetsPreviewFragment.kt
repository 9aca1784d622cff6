/*
 * Shows the widgets preview screen in a Compose view and turns its view model's one-off effects
 * into navigation. Koin builds the view model with the page type taken from the navigation
 * arguments. Effects are collected through collectEffects, and each non-null one either navigates
 * up or opens the search screen.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.wigdetspreview.states.WidgetsPreviewEffect
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class WidgetsPreviewFragment : BaseFragment() {

    private val args by navArgs<WidgetsPreviewFragmentArgs>()
    /**
     * Both delegates are lazy, so args is read only when the view model is first needed, and the
     * page type is handed to Koin as its constructor parameter.
     */
    private val viewModel by viewModel<WidgetsPreviewViewModel> {
        parametersOf(args.pageType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // The whole UI comes from WidgetsPreviewScreen, which gets the same view model instance
        // that collectEffects listens to.
        setContent {
            WidgetsPreviewScreen(viewModel)
        }
    }

    override fun collectEffects() {
        // A null from the effect stream carries nothing to handle, so it is skipped before the
        // when below.
        onEach(viewModel.stateEffect) { effect ->
            if (effect == null) return@onEach
            when (effect) {
                WidgetsPreviewEffect.NavigateBack -> navigateUp()
                WidgetsPreviewEffect.NavigateToSearch -> navigateTo(WidgetsPreviewFragmentDirections.actionToSearchFragment())
            }

        }
    }
}
