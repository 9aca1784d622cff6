/*
 * Immutable premium info screen state with one display-ready end-date string, seeded by a fixed
 * initial value.
 */
package nextstack.org.tidesweather.ui.screens.premiuminfo.states

import nextstack.org.tidesweather.ui.base.BaseState

data class PremiumInfoState(
    val untilDate: String
) : BaseState {
    companion object {
        val initial = PremiumInfoState(untilDate = "May 22, 2023")
    }
}
