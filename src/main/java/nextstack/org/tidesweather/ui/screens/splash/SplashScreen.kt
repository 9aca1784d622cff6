package nextstack.org.tidesweather.ui.screens.splash

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * BoxScope receiver means this lambda can only be invoked inside a Box content block.
 */
val splashScreenLambda: @Composable BoxScope.() -> Unit = {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
    }
}
