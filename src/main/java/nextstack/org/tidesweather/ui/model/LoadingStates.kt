/*
 * Loading phases: STARTED is marked visible and FINISHED is not.
 */
package nextstack.org.tidesweather.ui.model

enum class LoadingStates(val isVisible: Boolean) {
    STARTED(true),
    FINISHED(false)
}
