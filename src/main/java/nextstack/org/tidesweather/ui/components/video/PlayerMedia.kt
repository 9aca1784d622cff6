package nextstack.org.tidesweather.ui.components.video

import android.net.Uri

/**
 * Represents a media source to be used in the video player.
 */
sealed class PlayerMedia {
    /**
     * File is the only variant, so the player's is-File check always matches.
     */
    data class File(val uri: Uri) : PlayerMedia()
}
