/*
 * Lists the personal-info screen's user events: name input carrying the typed text and its
 * confirmation, password change, back, and a delete request with approve and cancel variants.
 */
package nextstack.org.tidesweather.ui.screens.personalinfo.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class PersonalInfoEvent: BaseEvent {
    class OnInputNewName(val newName: String): PersonalInfoEvent()
    object OnDoneNewName: PersonalInfoEvent()

    object OnChangePassword: PersonalInfoEvent()
    object OnBack: PersonalInfoEvent()
    object OnDeleteRequestApproved: PersonalInfoEvent()
    object OnDeleteRequest: PersonalInfoEvent()
    object OnDeleteRequestCanceled: PersonalInfoEvent()
}
