package nextstack.org.tidesweather.ui.screens.explore

import kotlinx.coroutines.flow.first
import nextstack.org.common.models.billing.PremiumStatus

suspend fun ExploreViewModel.saveReceivedPremiumStatus(premiumStatus: Boolean) {
    val premiumStatusModel = if (premiumStatus) {
        PremiumStatus.Premium(System.currentTimeMillis())
    } else {
        PremiumStatus.Free
    }

    // Save failures are ignored, so the caller carries on either way.
    try {
        savePremiumStatusUseCase(premiumStatusModel).first()
    } catch (_: Exception) {}
}
