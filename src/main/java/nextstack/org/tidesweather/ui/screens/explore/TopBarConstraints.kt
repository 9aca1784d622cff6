/*
 * Gives the ConstraintLayout rule for the enable-location element. It sits below the top bar,
 * reaches down to the parent's bottom, and is linked to both the parent's start and end, so it is
 * centred across the width.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal fun enableLocationConstraintBlock(topBar: ConstrainedLayoutReference): (ConstrainScope) -> Unit =
    TopBarConstraints(topBar)

internal class TopBarConstraints(
    private val topBar: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            top.linkTo(topBar.bottom)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
