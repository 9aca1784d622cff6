/*
 * Builds the ConstraintLayout block for the explore list. It anchors the list's top 12dp below the
 * given top-bar reference and its bottom to the parent's bottom, and lets the height stretch
 * between those two anchors.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal fun swipeConstraintBlock(topBar: ConstrainedLayoutReference): (ConstrainScope) -> Unit =
    ExploreListConstraints(topBar)

private class ExploreListConstraints(
    private val topBar: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope): Unit =
        constrainAs.run {
            top.linkTo(topBar.bottom, margin = 12.dp)
            bottom.linkTo(parent.bottom)
            // fillToConstraints sizes the height to the gap between the two vertical links, so
            // both the top and bottom links must stay in place.
            height = Dimension.fillToConstraints
            width = Dimension.matchParent
        }
}
