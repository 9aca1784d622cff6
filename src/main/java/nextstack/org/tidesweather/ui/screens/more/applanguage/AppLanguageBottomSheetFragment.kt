/*
 * Shows the app language picker as a bottom sheet whose Compose content is driven by a view model
 * built from the navigation argument holding the current language. The close action dismisses the
 * dialog directly, while a saved choice arrives as a NavigateBackResult effect. Effect handling
 * maps the result item's id back to an AppLanguage, hands it to AppLocaleCoordinator and only then
 * dismisses the sheet.
 */
package nextstack.org.tidesweather.ui.screens.more.applanguage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import nextstack.org.tidesweather.ui.screens.more.applanguage.states.AppLanguageBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import nextstack.org.tidesweather.ui.utils.AppLocaleCoordinator
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AppLanguageBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private val args: AppLanguageBottomSheetFragmentArgs by navArgs()

    /**
     * Koin passes args.currentLanguage into the view model constructor, so the sheet opens with
     * the caller's language preselected.
     */
    private val viewModel: AppLanguageBottomSheetViewModel by viewModel {
        parametersOf(args.currentLanguage)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                AppLanguageBottomSheetScreen(
                    viewModel = viewModel,
                    onClose = { dismiss() },
                )
            }
        }
    }

    override fun collectEffects() {
        // viewLifecycleOwner throws when no view exists, so collection is skipped before the view
        // is created or after the fragment is detached.
        if (view == null || !isAdded) return
        FlowObserver(
            viewLifecycleOwner,
            viewModel.stateEffect.onEach { effect ->
                when (effect) {
                    is AppLanguageBottomSheetEffect.NavigateBackResult -> {
                        val item = effect.selectableItem
                        val appLanguage = AppLanguage.fromCode(item.id)
                        AppLocaleCoordinator.applyLanguage(appLanguage)
                        dismiss()
                    }
                    null -> {}
                }
            }
        )
    }


}
