/*
 * Hosts the search screen in a Compose view backed by a Koin-provided SearchViewModel. It turns
 * the view model's effect stream into navigation, snackbars, loading visibility and review
 * requests. While resumed it switches the window to resize for the soft keyboard, and on pause it
 * restores the earlier mode. When the previous back stack entry is the map, it sets returnResult
 * in state.
 */
package nextstack.org.tidesweather.ui.screens.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import androidx.navigation.fragment.findNavController
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.search.states.SearchEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver

import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : BaseFragment() {
    /**
     * Soft input mode that was in force before onResume; it stays null until the first resume, so
     * onPause leaves the window untouched if onResume never ran.
     */
    private var previousSoftInputMode: Int? = null

    val viewModel: SearchViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView = ComposeView(requireContext()).apply {
        setContent {
            SearchScreen(viewModel = viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.apply {
            // Saved before overriding so that onPause can put back whatever mode the activity
            // window used.
            previousSoftInputMode = attributes.softInputMode
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onPause() {
        val window: Window? = activity?.window
        // Restored before super.onPause so the resize mode does not carry over to other screens
        // sharing this activity window.
        previousSoftInputMode?.let { window?.setSoftInputMode(it) }
        super.onPause()
    }

    override fun getInitialData() {
        // The map waits for the chosen station under RESULT_KEY_SEARCH
        if (findNavController().previousBackStackEntry?.destination?.id == R.id.mapFragment) {
            viewModel.obtainState { it.copy(returnResult = true) }
        }
    }

    override fun collectEffects() {
        val stateEffect = viewModel.stateEffect
        // Only observe while the fragment has a view attached
        if (view != null && isAdded) {
            // Collection is tied to viewLifecycleOwner rather than the fragment itself.
            FlowObserver(viewLifecycleOwner, stateEffect.onEach { effect ->
                if (effect == null) return@onEach
                when (effect) {
                    is SearchEffect.NavigateToDetail -> {
                        navigateTo(
                            NavGraphDirections.actionToDetailFragment(effect.id)
                                .setStationRegion(
                                    effect.region,
                                )
                        )
                    }

                    SearchEffect.NavigateBack -> navigateUp()
                    is SearchEffect.Error -> snackbar(effect.errorState.message)
                    is SearchEffect.Loading -> loadingVisibility(effect.state.isVisible)
                    is SearchEffect.NavigateBackWithResult -> {
                        // The result is set before navigateUp so it is already in place when the
                        // previous destination is back on top.
                        setResult(RESULT_KEY_SEARCH, effect.result)
                        navigateUp()
                    }

                    SearchEffect.NavigateToAddStation -> {
                        navigateTo(
                            SearchFragmentDirections.actionToSuggestFragment()
                        )
                    }

                    SearchEffect.NavigateToLogin -> {
                        navigateTo(SearchFragmentDirections.actionToLoginFragment())
                    }

                    SearchEffect.RequestInAppReviewForFavorites -> {
                        activity?.let { activityInstance ->
                            lifecycleScope.launch {
                                viewModel.requestReviewIfEligible(activityInstance)
                            }
                        }
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Public so the receiving screen can read the result with the same key.
         */
        const val RESULT_KEY_SEARCH = "RESULT_KEY_SEARCH"
    }
}
