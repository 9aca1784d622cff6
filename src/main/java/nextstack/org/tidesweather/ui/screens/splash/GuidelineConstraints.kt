/*
 * Places a composable with its top on a given horizontal anchor and its start and end on the
 * parent's edges.
 */
package nextstack.org.tidesweather.ui.screens.splash

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

private class GuidelineConstraints(private val guideline: ConstraintLayoutBaseScope.HorizontalAnchor) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Its vertical position follows the anchor passed in.
        constrainAs.top.linkTo(guideline)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }

}
