/*
 * Hosts a media3 PlayerView inside Compose that shows the player held by playerState over a box
 * filled with backgroundColor. The view is built once for each context and state pair, and every
 * recomposition reattaches the current player to it.
 */
package nextstack.org.tidesweather.ui.components.video.player.exoplayer

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import nextstack.org.tidesweather.ui.components.video.PlayerState

@Composable
fun VideoPlayer(playerState: PlayerState, modifier: Modifier = Modifier, backgroundColor: Color = Color.White) {
    val context = LocalContext.current
    Box(
        modifier = modifier.background(backgroundColor),
        contentAlignment = Alignment.TopStart,
    ) {
        // Keyed on context and playerState, so a new factory, and with it a new view, is made only
        // when either one changes; the lambda ignores its own Context argument and uses the
        // composition's.
        val viewFactory = remember(context, playerState) {
            { _: Context ->
                PlayerView(context).apply {
                    player = playerState.player
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                    // Transparent view and shutter backgrounds let the surrounding box's color
                    // show through.
                    setBackgroundColor(Color.Transparent.toArgb())
                    setShutterBackgroundColor(Color.Transparent.toArgb())
                }
            }
        }
        // The update block sets the player again on each recomposition, so a player replaced
        // within the same state object still reaches the view.
        AndroidView(
            factory = viewFactory,
            modifier = Modifier.fillMaxSize(),
            update = { it.player = playerState.player },
        )
    }
}
