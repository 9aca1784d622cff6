/*
 * Handles favorite-station load errors only by printing the stack trace.
 */
package nextstack.org.tidesweather.ui.screens.map

class LoadFavoriteStationsErrorHandler {
    operator fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
