/*
 * Hosts the personal info Compose screen in a fragment and turns the view model's one-off effects
 * into navigation, snackbars and loading visibility. The view model comes from Koin, and the
 * screen and the effect collection share it. Effects are only observed once a view exists and the
 * fragment is added.
 */
package nextstack.org.tidesweather.ui.screens.personalinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

class PersonalInfoFragment : BaseFragment() {

    private val viewModel: PersonalInfoViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView = ComposeView(requireContext()).apply {
        setContent {
            PersonalInfoScreen(viewModel)
        }
    }

    override fun collectEffects() {
        val effectsFlow = viewModel.stateEffect
        // Bails out when there is no view, because reading viewLifecycleOwner before onCreateView
        // or after the view is destroyed throws.
        if (view == null || !isAdded) return

        FlowObserver(viewLifecycleOwner, effectsFlow.onEach { effect ->
            if (effect == null) return@onEach
            when (effect) {
                PersonalInfoEffect.NavigateBack -> navigateUp()
                PersonalInfoEffect.NavigateToChangePassword -> {
                    navigateTo(NavGraphDirections.actionToChangePasswordFragment())
                }
                PersonalInfoEffect.NavigateToHomeScreen -> {
                    navigateToClearKeepingMain(NavGraphDirections.actionToMoreFragment())
                }
                // Shows the success snackbar, then pops this screen and pushes it again, so a new
                // personal info destination replaces the current one.
                PersonalInfoEffect.ShowSuccess -> {
                    snackbar(getString(R.string.label_full_name_was_successfully_updated), false)
                    navigateUp()
                    navigateTo(NavGraphDirections.actionToPersonalInfoFragment())
                }
                is PersonalInfoEffect.Error -> snackbar(effect.state.message)
                is PersonalInfoEffect.Loading -> loadingVisibility(effect.loadingStates.isVisible)
            }
        })
    }
}
