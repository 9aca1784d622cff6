/*
 * The three possible outcomes of an update check; both update cases carry the title, message and
 * store link.
 */
package nextstack.org.tidesweather.ui.utils.update

sealed class AppUpdateStatus {
    data object NoUpdate : AppUpdateStatus()
    data class SoftUpdate(val info: AppUpdateInfo) : AppUpdateStatus()
    data class ForceUpdate(val info: AppUpdateInfo) : AppUpdateStatus()
}
