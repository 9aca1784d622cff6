/*
 * Pins a composable's start and end to the parent's edges and its bottom to the parent's bottom,
 * leaving its top unconstrained.
 */
package nextstack.org.tidesweather.ui.screens.splash

import androidx.constraintlayout.compose.ConstrainScope

private object FillParentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)

    }
}
