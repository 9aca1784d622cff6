/*
 * Paywall actions: subscribing to an offer and restoring purchases, each naming the PremiumStatus
 * concerned.
 */
package nextstack.org.tidesweather.ui.screens.premium.states

import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class PremiumEvent : BaseEvent {
    class OnSubscribeToOffer(val premiumStatus: PremiumStatus) : PremiumEvent()
    class OnRestorePurchases(val premiumStatus: PremiumStatus) : PremiumEvent()
}
