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
 * Splash layout: logo and texts below a guideline at 40% of the height,
 * and the wave background with the app info section at the bottom.
 */
private val splashConstraintLayoutContent: @Composable ConstraintLayoutScope.() -> Unit = {
    val (ConstraintContent, ConstraintBg) = createRefs()
    val guideline = createGuidelineFromTop(0.4f)

    Column(
        modifier = Modifier.constrainAs(ConstraintContent) {
            // The column's top sits on the guideline at 40% of the height, so the logo block
            // starts below center instead of being centered vertically.
            top.linkTo(guideline)
            centerHorizontallyTo(parent)
        },
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_launcher),
            contentDescription = stringResource(id = R.string.content_description_app_logo)
        )

        Text(
            text = stringResource(id = R.string.app_full_name),
            style = typography.h1,
            color = Color.White
        )

        Text(
            text = stringResource(id = R.string.splash_description),
            style = typography.body2,
            color = Color.White
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .constrainAs(ConstraintBg) {
                // Only the bottom is linked, so the background hugs the parent's bottom edge and
                // its height comes from its own content.
                bottom.linkTo(parent.bottom)
            }
    ) {
        // Crop keeps the wave's aspect ratio while filling the full width, cutting off whatever
        // overflows instead of leaving gaps.
        Image(
            painter = painterResource(id = R.drawable.bg_wave_blue),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop
        )

        // Declared after the wave image, so the Box draws this row on top of it, pinned to the
        // bottom center inside 32dp/40dp padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 32.dp, vertical = 40.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            AppInfoSection()
        }
    }
}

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
        // Skips only when the low two bits of changed are 0b10 and the composer is skipping; any
        // other value re-runs the content.
        if ((changed and 0b0011) != 0b0010 || !composer.skipping) {

            if (isTraceInProgress()) {
                traceEventStart(
                    -74958949,
                    changed,
                    -1,
                    "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:371)"
                )
            }

            // SplashScreenConstraintMeasurePolicy reads this state while measuring, so this write
            // ties each content pass to measurement.
            contentTracker.value = Unit

            // A source already recorded is never overwritten; only an Unknown value becomes
            // Content.
            if (compositionSource.value == CompositionSource.Unknown) {
                compositionSource.value = CompositionSource.Content
            }

            // Reset before the content runs again, so the refs and constraints it creates start
            // from a cleared scope.
            scope.reset()

            composer.startReplaceGroup(1705717012)
            // Runs the composable layout content with this lambda's composer
            val content = splashConstraintLayoutContent as (ConstraintLayoutScope, Composer, Int) -> Unit
            // Passing 0 as changed marks no parameter as unchanged, so the content body is not
            // skipped.
            content(scope, composer, 0)
            composer.endReplaceGroup()

            sourceInformationMarkerStart(composer, -1730039667, "CC(remember):ConstraintLayout.kt#9igjgp")
            // The side effect is rebuilt only when the scope or channel instance changes, or when
            // nothing is remembered yet.
            val invalid = composer.changedInstance(scope) or composer.changedInstance(channel)
            var temp = composer.rememberedValue()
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
            // Recorded on every pass that is not skipped, so the remembered effect runs again
            // after each applied composition.
            composer.recordSideEffect(temp as () -> Unit)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
