/*
 * Fragment that hosts the Compose FavoriteScreen and turns the FavoriteViewModel's effects into UI
 * actions: a snackbar for errors, the loading indicator, and navigation to the detail or login
 * screen. getInitialData asks the view model for the favorites list. The screen and the effect
 * collection share one Koin-provided view model, so both see the same state.
 */
package nextstack.org.tidesweather.ui.screens.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.base.MainDestination
import nextstack.org.tidesweather.ui.screens.favorites.states.FavoriteEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver

import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoritesFragment : BaseFragment(), MainDestination {
    private val viewModel: FavoriteViewModel by viewModel()

    override fun collectEffects() {
        viewModel.stateEffect.onEach {
            when (it) {
                is FavoriteEffect.Error -> snackbar(it.state.message)
                is FavoriteEffect.Loading -> loadingVisibility(it.state.isVisible)
                is FavoriteEffect.NavigateToDetail -> {
                    // A station without an id is ignored and no navigation happens.
                    it.station.id?.let { id ->
                        navigateTo(NavGraphDirections.actionToDetailFragment(id))
                    }
                }
                // NavigateToLogin is a single object, so it is matched by equality rather than by
                // type.
                FavoriteEffect.NavigateToLogin -> {
                    navigateTo(NavGraphDirections.actionToLoginFragment())
                }
            }
        }.observe()
    }

    /**
     * viewLifecycleOwner exists only while the fragment has a view, so this must be called between
     * onCreateView and onDestroyView.
     */
    private fun <T> Flow<T>.observe() = FlowObserver(viewLifecycleOwner, this)

    override fun getInitialData() {
        viewModel.getFavorites()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // A new ComposeView is built each time the view is created, and it renders FavoriteScreen
        // with the same view model instance.
        return ComposeView(requireContext()).apply {
            setContent {
                FavoriteScreen(viewModel)
            }
        }
    }
}
