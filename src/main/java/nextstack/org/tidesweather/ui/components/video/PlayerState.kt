package nextstack.org.tidesweather.ui.components.video

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import nextstack.org.tidesweather.ui.components.video.config.VideoPlayerConfig

/**
 * Holds all the state and logic for a video player instance.
 *
 * This class encapsulates the `ExoPlayer` and manages the state related to the player's configuration,
 * media source, and playback position. It is designed to be hoisted and managed by a Compose UI.
 *
 * @param player The `ExoPlayer` instance to be used.
 * @param media The initial media source to load.
 * @param config The initial player configuration.
 * @param currentPosition The initial playback position in milliseconds.
 * @param duration The initial duration of the media in milliseconds.
 */
class PlayerState(
    val player: ExoPlayer,
    media: PlayerMedia,
    config: VideoPlayerConfig,
    currentPosition: Long = 0L,
    duration: Long = 1L,
) {
    var source by mutableStateOf(media)
        private set

    var currentPosition by mutableLongStateOf(currentPosition)
        private set

    var duration by mutableLongStateOf(duration)
        private set

    var config by mutableStateOf(config)
        private set

    init {
        // Config is applied before the media item is set, so autoplay and volume are already in
        // place when prepare() finishes.
        player.repeatMode = config.repeatMode
        player.playWhenReady = config.autoPlay
        player.volume = config.initialVolume
        player.setPlaybackSpeed(config.playbackSpeed)

        if (media is PlayerMedia.File) {
            player.setMediaItem(MediaItem.fromUri(media.uri))
            player.prepare()
            // The seek comes after prepare(), and only for a positive position, since zero is
            // where playback starts anyway.
            if (currentPosition > 0L) {
                player.seekTo(currentPosition)
            }
        }
    }

    /**
     * Releases the underlying `ExoPlayer` instance, freeing up its resources.
     */
    fun release() {
        // A released ExoPlayer cannot be used again, so this state is finished after this call.
        player.release()
    }
}

/**
 * A Composable function that remembers and provides a `PlayerState` instance.
 *
 * This function handles the lifecycle of the `PlayerState`, including creation and releasing
 * the `ExoPlayer` instance.
 *
 * @param playerMedia The media source to be played.
 * @param config The configuration for the video player.
 * @return A `PlayerState` object that can be used to control the player.
 */
@Composable
fun rememberPlayerState(
    playerMedia: PlayerMedia,
    config: VideoPlayerConfig,
): PlayerState {
    val context = LocalContext.current

    // Keyed on media and config, compared with equals: a change to either builds a new ExoPlayer
    // and PlayerState instead of updating the old one.
    val state = remember(playerMedia, config) {
        val player = ExoPlayer.Builder(context).build()

        PlayerState(
            player = player,
            media = playerMedia,
            config = config,
        )
    }

    // Keyed on state, so the old player is released when a key change replaces it, and also when
    // this leaves composition.
    DisposableEffect(state) {
        onDispose {
            state.release()
        }
    }

    return state
}

/**
 * Helper to build a `PlayerMedia` instance from a URI.
 *
 * @param context The application context.
 * @param uri The URI of the media file.
 * @return A `PlayerMedia.File` instance.
 */
@Suppress("UNUSED_PARAMETER")
fun buildPlayerMedia(
    context: Context,
    uri: Uri,
): PlayerMedia.File {
    return PlayerMedia.File(uri)
}
