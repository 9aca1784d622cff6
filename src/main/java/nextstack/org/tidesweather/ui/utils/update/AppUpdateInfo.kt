/*
 * Holds the title, message and store link returned with a soft or forced update result.
 */
package nextstack.org.tidesweather.ui.utils.update

data class AppUpdateInfo(
    val title: String,
    val message: String,
    val storeUrl: String,
)
