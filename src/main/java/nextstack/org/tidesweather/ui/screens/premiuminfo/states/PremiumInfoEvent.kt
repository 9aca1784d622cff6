/*
 * Premium info screen's event type: a BaseEvent carrying no data.
 */
package nextstack.org.tidesweather.ui.screens.premiuminfo.states

import nextstack.org.tidesweather.ui.base.BaseEvent

class PremiumInfoEvent : BaseEvent
