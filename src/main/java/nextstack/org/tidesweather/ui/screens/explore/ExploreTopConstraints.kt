/*
 * Builds the ConstraintLayout block for the explore top bar. It places the bar 24dp below the
 * parent's top and stretches it between the parent's start and end edges.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal val topBarConstraintBlock: (ConstrainScope) -> Unit = ExploreTopConstraints()

private class ExploreTopConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope): Unit =
        constrainAs.run {
            top.linkTo(parent.top, margin = 24.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // fillToConstraints sets the width to the span between the start and end links, so the
            // bar takes the full parent width.
            width = Dimension.fillToConstraints
        }
}
