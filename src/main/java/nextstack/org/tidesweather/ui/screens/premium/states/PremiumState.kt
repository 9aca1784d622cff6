package nextstack.org.tidesweather.ui.screens.premium.states

import nextstack.org.tidesweather.ui.base.BaseState

/**
 * The paywall keeps no state of its own; the store's sheet draws itself.
 */
class PremiumState : BaseState {
    companion object {
        val initial = PremiumState()
    }
}
