/*
 * Holds the user's name, email and premium state; only firstName may be null.
 */
package nextstack.org.tidesweather.ui.screens.more.model

import nextstack.org.common.models.billing.PremiumStatus

data class UserSettingsInfo(
    val firstName: String?,
    val lastName: String,
    val email: String,
    val premiumStatus: PremiumStatus,
    val isAppPremium: Boolean,
)
