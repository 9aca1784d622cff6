/*
 * Suspend extension on a Boolean flow collector that takes a throwable; its body is empty, so it
 * emits nothing.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.onNetworkStatusError(e: Throwable) {
}
