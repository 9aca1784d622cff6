/*
 * Defines what an edit-widget screen can signal once: a failure carrying its ErrorStates, or a
 * single Success.
 */
package nextstack.org.tidesweather.ui.activity.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates

sealed class EditWidgetEffect : BaseEffect {
    class Error(val errorStates: ErrorStates) : EditWidgetEffect()
    data object Success : EditWidgetEffect()
}
