/*
 * Shows a bottom sheet where the user picks one item from a list passed in navigation arguments,
 * and hands the chosen item back to the caller. The arguments give Koin the title and items for
 * the view model, and the Compose screen drives that view model. Effects it emits are collected
 * here: a NavigateBackResult stores the item as a result under the item's own resultKey and closes
 * the sheet.
 */
package nextstack.org.tidesweather.ui.screens.selectablebottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states.SelectableBottomSheetEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class SelectableBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private val args: SelectableBottomSheetFragmentArgs by navArgs()
    private val viewModel: SelectableBottomSheetViewModel by viewModel {
        // The argument array becomes a list because the view model's constructor takes a List of
        // SelectableItem.
        parametersOf(args.pageTitle, args.array.toList())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                SelectableBottomSheetScreen(viewModel)
            }
        }
    }

    override fun collectEffects() {
        // Effects are only collected once the fragment has a view to bind the lifecycle to
        if (view != null && isAdded) {
            val effects = viewModel.stateEffect
                .onEach { effect ->
                    if (effect == null) return@onEach
                    when (effect) {
                        is SelectableBottomSheetEffect.NavigateBackResult -> {
                            setResult(
                                value = effect.selectableItem,
                                key = effect.selectableItem.resultKey,
                            )
                            // The result is set before dismissing so the caller receives it when
                            // the sheet closes.
                            dismiss()
                        }
                    }
                }
            FlowObserver(viewLifecycleOwner, effects)
        }
    }
}
