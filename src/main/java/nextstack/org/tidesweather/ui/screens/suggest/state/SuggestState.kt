/*
 * Immutable snapshot of the suggest screen, replaced through copy on each change. A null error
 * field means that field is valid, and the initial state has empty inputs and no user id.
 */
package nextstack.org.tidesweather.ui.screens.suggest.state

import nextstack.org.tidesweather.ui.base.BaseState

data class SuggestState(
    val errorIdField: String?,
    val errorNameField: String?,
    val stationId: String,
    val stationName: String,
    val userId: String
) : BaseState {
    companion object {
        val initial = SuggestState(
            errorIdField = null,
            errorNameField = null,
            stationId = "",
            stationName = "",
            userId = ""
        )
    }
}
