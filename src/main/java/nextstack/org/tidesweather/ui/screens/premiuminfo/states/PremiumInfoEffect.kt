/*
 * Premium info screen's effect type: a BaseEffect carrying no data.
 */
package nextstack.org.tidesweather.ui.screens.premiuminfo.states

import nextstack.org.tidesweather.ui.base.BaseEffect

class PremiumInfoEffect : BaseEffect
