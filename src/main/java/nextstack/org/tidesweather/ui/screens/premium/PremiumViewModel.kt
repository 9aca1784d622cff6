/*
 * Turns premium-screen events into a background save of the premium status and, once the save
 * succeeds, emits an effect carrying that same status.
 */
package nextstack.org.tidesweather.ui.screens.premium

import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.domain.usecases.savepremiumstatus.SavePremiumStatusUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.premium.states.PremiumEffect
import nextstack.org.tidesweather.ui.screens.premium.states.PremiumEvent
import nextstack.org.tidesweather.ui.screens.premium.states.PremiumState

class PremiumViewModel(
    private val savePremiumStatusUseCase: SavePremiumStatusUseCase
):
    BaseViewModel<PremiumState, PremiumEffect, PremiumEvent>(PremiumState.initial) {

    override fun sendEvent(event: PremiumEvent) {
        // Restore and subscribe are handled the same way: both forward the status carried by the
        // event.
        when (event) {
            is PremiumEvent.OnRestorePurchases -> savePremiumStatus(event.premiumStatus)
            is PremiumEvent.OnSubscribeToOffer -> savePremiumStatus(event.premiumStatus)
        }
    }

    private fun savePremiumStatus(premiumStatus: PremiumStatus) {
        // The saved effect is sent only from onSuccess and reports the status passed in, not
        // anything the use case returns.
        launchOnIO(
            action = {
                savePremiumStatusUseCase(premiumStatus)
            },
            onSuccess = {
                sendEffect(PremiumEffect.OnSubscriptionSaved(premiumStatus))
            }
        )
    }
}
