/*
 * Hosts the reset-password Compose screen in a fragment and turns the view model's one-off effects
 * into UI actions: the loading indicator, error snackbars and navigation. The screen and the
 * effect collector share the same Koin-provided view model, and effects are collected on the view
 * lifecycle.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.states.ResetPasswordEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

class ResetPasswordFragment : BaseFragment() {
    private val viewModel: ResetPasswordViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView =
        ComposeView(requireContext()).apply {
            setContent {
                ResetPasswordScreen(viewModel)
            }
        }

    override fun collectEffects() {
        val stateEffect = viewModel.stateEffect

        // The view lifecycle owner is only available while a view exists, so collection is skipped
        // when the view is missing or the fragment is detached.
        if (view == null || !isAdded) return

        FlowObserver(viewLifecycleOwner, stateEffect.onEach { effect ->
            when (effect) {
                is ResetPasswordEffect.Loading -> loadingVisibility(effect.state.isVisible)
                is ResetPasswordEffect.Error -> snackbar(effect.state.message)
                ResetPasswordEffect.NavigateBack -> {
                    navigateUp()
                }

                ResetPasswordEffect.NavigateToEmailSent -> {
                    // Going up first leaves the form before the sent screen opens.
                    navigateUp()
                    val directions = NavGraphDirections.actionToResetPasswordSentFragment()
                    navigateTo(directions)
                }
            }
        })
    }
}
