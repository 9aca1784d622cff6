/*
 * Semantics block that publishes the ConstraintLayout Measurer as the design info provider, so
 * semantics readers can query its layout information.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class ExploreConstraintLayoutDesignInfo(
    private val measurer: Measurer,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }
}
