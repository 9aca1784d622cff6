/*
 * Hosts the suggest screen in a ComposeView and turns the view model's effects into navigation.
 * SuggestScreen reads the view model directly, while effects from stateEffect are observed with
 * the view's lifecycle owner.
 */
package nextstack.org.tidesweather.ui.screens.suggest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import kotlinx.coroutines.flow.onEach

import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.suggest.state.SuggestEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver

import org.koin.androidx.viewmodel.ext.android.viewModel

class SuggestFragment : BaseFragment() {

    private val viewModel: SuggestViewModel by viewModel()

    /**
     * Builds the UI in Compose rather than inflating a layout, so the inflater and container go
     * unused.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                SuggestScreen(viewModel)
            }
        }
    }

    override fun collectEffects() {
        // Reading viewLifecycleOwner throws when the fragment has no view, so collection is
        // skipped until a view exists.
        if (view != null && isAdded) {
            FlowObserver(
                viewLifecycleOwner,
                viewModel.stateEffect
                    .onEach {
                        when (it) {
                            SuggestEffect.OnBack -> {
                                navigateUp()
                            }

                            SuggestEffect.NavigateToHomeScreen -> {
                                // The home-screen effect leads to the explore destination.
                                val action = SuggestFragmentDirections.actionToExploreFragment()
                                navigateToClear(action)
                            }
                        }
                    },
            )
        }
    }
}
