package nextstack.org.tidesweather.ui.components

import androidx.annotation.StringRes
import androidx.compose.material3.SnackbarDuration

/**
 * A snackbar to show: its message, an optional undo action and the id it is logged under.
 */
data class SnackBarNote(
    @StringRes val message: Int,
    @StringRes val actionLabel: Int? = null,
    val duration: SnackbarDuration = SnackbarDuration.Short,
    val onUndo: (() -> Unit)? = null,
    val messageId: String = "",
)
