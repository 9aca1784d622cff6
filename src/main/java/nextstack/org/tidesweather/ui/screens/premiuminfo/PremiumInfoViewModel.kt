/*
 * Holds the premium info screen's state, built from a `Long` date passed in at construction. On
 * creation it formats that date once as month, day and year into `untilDate`, and it ignores every
 * incoming event.
 */
package nextstack.org.tidesweather.ui.screens.premiuminfo

import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.premiuminfo.states.PremiumInfoEffect
import nextstack.org.tidesweather.ui.screens.premiuminfo.states.PremiumInfoEvent
import nextstack.org.tidesweather.ui.screens.premiuminfo.states.PremiumInfoState

class PremiumInfoViewModel(
    private val date: Long,
) : BaseViewModel<PremiumInfoState, PremiumInfoEffect, PremiumInfoEvent>(
    initialState = PremiumInfoState.initial
) {

    init {
        // Replaces the initial state with a copy that differs only in `untilDate`.
        obtainState {
            copy(
                untilDate = DateTimeFormatter.formatLongDate(
                    date = date,
                    to = DateTimeFormatter.FormatTo.MONTH_DAY_YEAR,
                )
            )
        }
    }

    override fun sendEvent(event: PremiumInfoEvent) {
        // No-op
    }
}
