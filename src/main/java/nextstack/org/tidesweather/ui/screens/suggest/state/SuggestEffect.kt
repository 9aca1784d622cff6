/*
 * One-off navigation signals: go home after a successful suggestion, or go back on close.
 */
package nextstack.org.tidesweather.ui.screens.suggest.state

import nextstack.org.tidesweather.ui.base.BaseEffect

sealed class SuggestEffect : BaseEffect {
    object NavigateToHomeScreen : SuggestEffect()
    object OnBack : SuggestEffect()
}
