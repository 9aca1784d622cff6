/*
 * Composes the splash screen's ConstraintLayout body when called with a Composer and a bit mask of
 * change flags. Each run that is not skipped marks the content tracker and records that content
 * has been composed. It then resets the layout scope and composes the layout content inside its
 * own group. Last, it remembers a side effect built from the scope, the start and end states and
 * the channel, and registers that side effect with the composer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package nextstack.org.tidesweather.ui.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import kotlinx.coroutines.channels.Channel
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.typography

/**
 * Generated lambda class for ConstraintLayout content.
 */
class SplashScreenConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Unit>,
    private val start: MutableState<Unit?>,
    private val end: MutableState<Unit?>
) : Function2<Composer, Int, Unit> {
    @OptIn(InternalComposeApi::class)
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C381@17480L14,383@17562L681,383@17551L692:ConstraintLayout.kt#fysre8")
        // The low two bits equal to 0b10 together with a skipping composer allow the whole body to
        // be skipped: for example, changed = 2 gives 2 and 3 = 2, so with skipping true control
        // goes to skipToGroupEnd, while changed = 0 always runs the body.
        if ((changed and 0b0011) != 0b0010 || !composer.skipping) {

            // A trace section is opened only while tracing is active, and it is closed by the
            // matching check before this branch ends.
            if (isTraceInProgress()) {
                traceEventStart(
                    -74958949,
                    changed,
                    -1,
                    "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:371)"
                )
            }

            // Writing the tracker on each content pass lets readers of the same state, such as a
            // measure policy that reads it, be invalidated; whether an equal Unit write does so
            // depends on the state's equality policy.
            contentTracker.value = Unit

            // Only the first pass moves the source from Unknown to Content; any other value
            // already set is left as it is.
            if (compositionSource.value == CompositionSource.Unknown) {
                compositionSource.value = CompositionSource.Content
            }

            // Clears the scope's state from the previous pass before the content adds to it again.
            scope.reset()

            // The replace group keeps the content's slots separate and must be closed by
            // endReplaceGroup after the content call.
            composer.startReplaceGroup(1705717012)
            // Runs the composable layout content with this lambda's composer
            val content = splashConstraintLayoutContent as (ConstraintLayoutScope, Composer, Int) -> Unit
            // Passing 0 as the changed flags marks nothing as known to be unchanged for the
            // content.
            content(scope, composer, 0)
            composer.endReplaceGroup()

            sourceInformationMarkerStart(composer, -1730039667, "CC(remember):ConstraintLayout.kt#9igjgp")
            // Invalid when either the scope or the channel is a different instance from the one
            // seen on the last composition.
            val invalid = composer.changedInstance(scope) or composer.changedInstance(channel)
            var temp = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, as on the first composition,
            // so the side effect is built then or whenever an input instance changed.
            if (invalid || temp == Composer.Empty) {
                temp = splashScreenSideEffect(
                    scope = scope,
                    start = start,
                    end = end,
                    channel = channel
                )
                composer.updateRememberedValue(temp)
            }
            sourceInformationMarkerEnd(composer)
            // The recorded lambda runs after the composition's changes are applied, not during
            // composition.
            composer.recordSideEffect(temp as () -> Unit)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the group's previous output without running the body.
            composer.skipToGroupEnd()
        }
    }
}
