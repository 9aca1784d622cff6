/*
 * Hosts the change-password Compose screen inside a fragment and turns the view model's one-shot
 * effects into fragment actions. onCreateView renders ChangePasswordScreen with the same
 * Koin-provided view model whose stateEffect flow collectEffects observes. Each effect becomes one
 * action: navigating up, showing a snackbar, or toggling the loading indicator.
 */
package nextstack.org.tidesweather.ui.screens.changepassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.changepassword.states.ChangePasswordEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePasswordFragment : BaseFragment() {

    private val viewModel: ChangePasswordViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            ChangePasswordScreen(viewModel = viewModel)
        }
    }

    override fun collectEffects() {
        val stateEffect = viewModel.stateEffect
        val nullCheck = view
        // Collection is skipped when no view exists or the fragment is detached, because
        // viewLifecycleOwner, used below, is unavailable without a view.
        if (nullCheck == null || !isAdded) return

        stateEffect
            .onEach {
                when (it) {
                    ChangePasswordEffect.NavigateBack -> navigateUp()
                    is ChangePasswordEffect.Error -> {
                        snackbar(it.error.message)
                    }

                    is ChangePasswordEffect.Loading -> {
                        loadingVisibility(it.loading.isVisible)
                    }
                }
            }
            .let { FlowObserver(viewLifecycleOwner, it) }
    }
}
