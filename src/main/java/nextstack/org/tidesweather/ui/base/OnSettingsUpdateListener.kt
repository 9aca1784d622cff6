/*
 * Declares a single-method callback that takes no arguments and returns nothing to its caller.
 */
package nextstack.org.tidesweather.ui.base

interface OnSettingsUpdateListener {
    fun onSettingsUpdated()
}
