/*
 * Holds the personal-info screen's immutable state: names, email, a social-account flag and a
 * delete-request flag.
 */
package nextstack.org.tidesweather.ui.screens.personalinfo.states

import nextstack.org.tidesweather.ui.base.BaseState

data class PersonalInfoState(
    val firstName: String,
    val lastName: String,
    val email: String,
    val isSocialAccount: Boolean,
    val isDeleteRequested: Boolean,
): BaseState {

    companion object {
        /**
         * Starting value, with empty strings and both flags false.
         */
        val initial = PersonalInfoState("", "", "", false, false)
    }
}
