/*
 * Shows the slider bottom sheet as a Compose screen inside a dialog fragment. Navigation arguments
 * feed the view model's constructor, and the Compose content talks to that view model. Effects
 * coming back from the view model are collected here; a done effect stores the chosen progress as
 * the result and navigates up.
 */
package nextstack.org.tidesweather.ui.screens.sliderbottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states.SliderBottomSheetEffect
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SliderBottomSheetFragment : BaseBottomSheetDialogFragment() {
    private val args: SliderBottomSheetFragmentArgs by navArgs()
    /**
     * The six arguments are given in the view model's constructor order, so reordering either side
     * shifts values between parameters. The args are read when the view model is first created.
     */
    private val viewModel: SliderBottomSheetViewModel by viewModel {
        parametersOf(
            args.pageTitle,
            args.pageInfo,
            args.pageSubInfo,
            args.minSliderProgressValue,
            args.maxSliderProgressValue,
            args.currentSliderProgressValue
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style must be set here, before the dialog is built, so that the custom bottom
        // sheet theme applies.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(requireContext()).also {
            it.setContent {
                SliderBottomSheetScreen(viewModel)
            }
        }
    }

    override fun collectEffects() {
        val stateEffect = viewModel.stateEffect
        // Only observe while the fragment is attached and has a view
        if (view != null && isAdded) {
            // The effect flow can emit null, and those values are ignored by the empty branch
            // below.
            val flow = stateEffect.onEach { effect ->
                when (effect) {
                    is SliderBottomSheetEffect.NavigateBackWithResult -> {
                        // The result is set before navigating up. It uses the progress the view
                        // model read from its state when OnDone arrived.
                        setResult(effect.selectedSliderProgress)
                        navigateUp()
                    }
                    null -> {}
                }
            }
            FlowObserver(viewLifecycleOwner, flow)
        }
    }
}
