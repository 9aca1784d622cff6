/*
 * Hosts the reset-password-sent Compose screen in a fragment. onCreateView builds a ComposeView
 * that renders ResetPasswordSentScreen with the Koin-provided view model, then calls
 * collectEffects. That method turns each non-null effect from the view model's stateEffect flow
 * into navigation.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import kotlinx.coroutines.flow.onEach

import org.koin.androidx.viewmodel.ext.android.viewModel

import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states.ResetPasswordSentEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver

class ResetPasswordSentFragment : BaseFragment() {
    /**
     * Koin's viewModel delegate resolves this lazily, scoped to the fragment.
     */
    private val viewModel: ResetPasswordSentViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        val view =
            ComposeView(requireContext()).apply {
                setContent {
                    ResetPasswordSentScreen(viewModel = viewModel)
                }
            }
        collectEffects()
        return view
    }

    override fun collectEffects() {
        // Effects are only observed while the fragment has a view attached
        if (view != null && isAdded) {
            // FlowObserver receives viewLifecycleOwner, so collection is tied to the view's
            // lifecycle rather than the fragment's.
            FlowObserver(
                viewLifecycleOwner,
                viewModel.stateEffect.onEach { effect ->
                    if (effect == null) return@onEach
                    when (effect) {
                        ResetPasswordSentEffect.NavigateBack -> navigateUp()
                        // Handled exactly like NavigateBack: both effects call the same
                        // navigateUp, so no separate sign-in route is chosen here.
                        ResetPasswordSentEffect.NavigateBackToSignIn -> navigateUp()
                    }
                },
            )
        }
    }
}
