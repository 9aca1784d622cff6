/*
 * The single effect of the paywall: a subscription was saved, carrying the resulting
 * PremiumStatus.
 */
package nextstack.org.tidesweather.ui.screens.premium.states

import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.tidesweather.ui.base.BaseEffect

sealed class PremiumEffect : BaseEffect {
    class OnSubscriptionSaved(val premiumStatus: PremiumStatus) : PremiumEffect()
}
