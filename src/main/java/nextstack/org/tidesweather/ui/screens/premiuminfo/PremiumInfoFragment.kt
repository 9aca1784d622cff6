/*
 * Shows a Compose screen inside a bottom sheet dialog. The date argument is read lazily and passed
 * to the Koin definition of the view model, and that view model drives PremiumStatusScreen.
 */
package nextstack.org.tidesweather.ui.screens.premiuminfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Shows until when the subscription runs; the date comes as the navigation argument.
 */
class PremiumInfoFragment : BaseBottomSheetDialogFragment() {
    private val args: PremiumInfoFragmentArgs by navArgs()

    /**
     * Resolved lazily on first access, so args is read only once the fragment's arguments are in
     * place.
     */
    private val viewModel: PremiumInfoViewModel by viewModel {
        parametersOf(args.date)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the custom bottom sheet theme applies to
        // it.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(requireContext()).also {
            it.setContent {
                PremiumStatusScreen(viewModel)
            }
        }
    }
}
