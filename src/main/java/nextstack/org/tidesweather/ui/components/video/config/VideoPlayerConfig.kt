package nextstack.org.tidesweather.ui.components.video.config

import androidx.media3.common.Player

/**
 * Configuration for the video player.
 *
 * @param autoPlay When `true`, the video will start playing as soon as it is ready. Defaults to `true`.
 * @param repeatMode The repeat mode for the player. Can be `Player.REPEAT_MODE_OFF`,
 * `Player.REPEAT_MODE_ONE`, or `Player.REPEAT_MODE_ALL`. Defaults to `Player.REPEAT_MODE_ONE`.
 * @param initialVolume The initial volume of the player.
 * Defaults to 0f (muted).
 * @param maxVolume The maximum volume the player can be set to. Defaults to 0f.
 * @param playbackSpeed The playback speed of the media. 1.0f is normal speed.
 */
data class VideoPlayerConfig(
    val autoPlay: Boolean = true,
    val repeatMode: Int = Player.REPEAT_MODE_ONE,
    val initialVolume: Float = 0f,
    val maxVolume: Float = 0f,
    val playbackSpeed: Float = 1.0f,
) {

    /**
     * As a data class, an equal config such as default or a fresh VideoPlayerConfig() matches as a
     * remember key and does not rebuild the player.
     */
    companion object {
        /**
         * The default configuration for the video player.
         */
        val default = VideoPlayerConfig()
    }

}
