/*
 * Shows the sign-up screen as Compose content inside a fragment and connects it to a
 * RegisterViewModel supplied by Koin. collectEffects sends each one-off effect from the view model
 * to a loading indicator, a snackbar or a navigation action. It also sends every UI state emission
 * back to the view model as a validation event. The navigation helpers either pass a page address
 * and a localized title to the web view destination or go to the explore screen.
 */
package nextstack.org.tidesweather.ui.screens.auth.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEffect
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterFragment : BaseFragment() {

    internal val viewModel by viewModel<RegisterViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContent {
            SignUpWithEmailScreen(viewModel = viewModel)
        }
    }

    override fun collectEffects() {
        val effectsFlow = viewModel.stateEffect
        // Reading viewLifecycleOwner before the view exists throws, so each observer is only set
        // up while the view is present and the fragment is added.
        if (view != null && isAdded) {
            FlowObserver(viewLifecycleOwner, effectsFlow.onEach { effect ->
                when (effect) {
                    is RegisterEffect.Loading -> loadingVisibility(effect.loading.isVisible)
                    is RegisterEffect.Error -> snackbar(effect.error.message)
                    RegisterEffect.NavigateBack -> navigateUp()
                    RegisterEffect.NavigateToSignIn -> navigateTo(RegisterFragmentDirections.actionToLoginFragment())
                    RegisterEffect.NavigateToPrivacyPolicy -> navigateToPrivacyPolicy()
                    RegisterEffect.NavigateToTermsOfUse -> navigateToTermsOfUse()
                    RegisterEffect.NavigateToHome -> navigateAsUser()
                }
            })
        }

        val stateFlow = viewModel.stateUi
        if (view != null && isAdded) {
            FlowObserver(viewLifecycleOwner, stateFlow.onEach {
                // Each state emission sends OnValidate back to the view model, so validation runs
                // again after every change to the form state.
                viewModel.sendEvent(RegisterEvent.OnValidate)
            })
        }
    }

    internal fun navigateToPrivacyPolicy() {
        // The first argument is the page address and the second is the localized title shown for
        // that page.
        navigateTo(
            NavGraphDirections.actionToWebViewFragment(
                "https://tides.example/privacy",
                getString(R.string.label_privacy_policy)
            )
        )
    }

    internal fun navigateToTermsOfUse() {
        navigateTo(
            NavGraphDirections.actionToWebViewFragment(
                "https://tides.example/terms",
                getString(R.string.label_terms_of_use)
            )
        )
    }

    /**
     * Runs on the NavigateToHome effect and goes through navigateToClear rather than navigateTo.
     */
    internal fun navigateAsUser() {
        navigateToClear(NavGraphDirections.actionToExploreFragment())
    }
}
