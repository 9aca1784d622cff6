/*
 * Shows a RevenueCat paywall inside a Compose-built bottom sheet dialog. Purchase and restore
 * callbacks from the paywall send premium events to the fragment's own view model and refresh
 * every home-screen widget. The view model's effects come back through collectEffects, where a
 * saved subscription is pushed to the shared DataViewModel and, outside onboarding, an UPDATE
 * result is set before navigating up. The isFromOnboarding argument also changes dismissal:
 * closing the sheet then records onboarding as completed and moves to the explore screen.
 */
package nextstack.org.tidesweather.ui.screens.premium

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.ui.revenuecatui.Paywall
import com.revenuecat.purchases.ui.revenuecatui.PaywallListener
import com.revenuecat.purchases.ui.revenuecatui.PaywallOptions
import kotlinx.coroutines.flow.onEach
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.activity.DataViewModel
import nextstack.org.tidesweather.ui.activity.MainActivity
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import nextstack.org.tidesweather.ui.model.ResultTypes
import nextstack.org.tidesweather.ui.screens.premium.states.PremiumEffect
import nextstack.org.tidesweather.ui.screens.premium.states.PremiumEvent
import nextstack.org.tidesweather.ui.utils.extension.updateAllWidgets
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PremiumFragment : BaseBottomSheetDialogFragment(), PaywallListener {
    private val viewModel: PremiumViewModel by viewModel()
    private val dataViewModel: DataViewModel by sharedViewModel()

    /**
     * Read once on first access; a missing arguments bundle or key gives false, so the sheet acts
     * as an ordinary paywall.
     */
    private val isFromOnboarding: Boolean by lazy { arguments?.getBoolean("isFromOnboarding") ?: false }

    @Composable
    private fun rememberPaywallOptions(): PaywallOptions = remember {
        // The paywall's dismiss request closes this dialog, which then runs onDismiss below.
        PaywallOptions.Builder { this.dismiss() }
            .setListener(this)
            .setShouldDisplayDismissButton(true)
            .build()
    }

    override fun onPurchaseCompleted(customerInfo: CustomerInfo, storeTransaction: StoreTransaction) {
        // The premium status is stamped with the moment the purchase callback arrives, in epoch
        // milliseconds.
        viewModel.sendEvent(PremiumEvent.OnSubscribeToOffer(PremiumStatus.Premium(System.currentTimeMillis())))
        context?.let { it.updateAllWidgets() }
        super.onPurchaseCompleted(customerInfo, storeTransaction)
    }

    override fun onRestoreCompleted(customerInfo: CustomerInfo) {
        // A restore with no active entitlements sends no event, so premium status is left as it
        // was, though widgets are still refreshed.
        if (customerInfo.entitlements.active.isNotEmpty()) {
            viewModel.sendEvent(PremiumEvent.OnRestorePurchases(PremiumStatus.Premium(System.currentTimeMillis())))
        }
        context?.let { it.updateAllWidgets() }
        super.onRestoreCompleted(customerInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        setContent {
            val options = rememberPaywallOptions()
            // The clip rounds only the top corners by 12dp, matching the bottom sheet shape.
            Box(
                modifier = Modifier.clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                Paywall(options)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closing the paywall during onboarding finishes it and moves on to explore
        if (isFromOnboarding) {
            (activity as? MainActivity)?.saveOnboardingCompleted(1)
            val directions = PremiumFragmentDirections.actionToExploreFragment()
            navigateWithAnimation(directions)
        }
    }

    override fun collectEffects() {
        val effects = viewModel.stateEffect
        // viewLifecycleOwner throws when the fragment has no view, so collection starts only once
        // the view exists and the fragment is attached.
        if (view != null && isAdded) {
            FlowObserver(viewLifecycleOwner, effects.onEach { effect ->
                when (effect) {
                    is PremiumEffect.OnSubscriptionSaved -> {
                        dataViewModel.changePremiumStatus(effect.premiumStatus)
                        // Only a Premium status closes the sheet with a result; during onboarding
                        // the sheet stays open, and leaving it goes through onDismiss instead.
                        if (effect.premiumStatus is PremiumStatus.Premium && !isFromOnboarding) {
                            setResult(ResultTypes.UPDATE, ResultTypes.UPDATE.key)
                            navigateUp()
                        }
                    }

                    // A null effect carries nothing to handle and is skipped.
                    null -> return@onEach
                }
            })
        }
    }
}
