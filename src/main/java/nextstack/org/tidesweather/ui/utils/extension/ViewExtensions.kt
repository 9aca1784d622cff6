/*
 * Builds and shows a long-duration Material snackbar on this view, with the app's background and
 * text colours.
 */
package nextstack.org.tidesweather.ui.utils.extension

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import nextstack.org.tidesweather.R

/**
 * Shows [text] in the app's snackbar; errors get a red text colour, [icon] is drawn before the
 * text.
 */
fun View.snack(text: String, isError: Boolean, @DrawableRes icon: Int? = null) {
    val snackbar = Snackbar.make(this, text, Snackbar.LENGTH_LONG)
    snackbar.view.background = ContextCompat.getDrawable(context, R.drawable.bg_snackbar)
    // The message TextView is looked up by the Material library's id; if it isn't found, the text
    // keeps its default colour and gets no icon, but the snackbar still shows.
    snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.apply {
        setTextColor(
            ContextCompat.getColor(context, if (isError) R.color.color_red_A else R.color.snackbar_text)
        )
        icon?.let {
            // Relative, so the icon sits at the start: on the left in left-to-right layouts and on
            // the right in right-to-left ones.
            setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
            // 8 dp in pixels, for example 24 px at density 3.
            compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
        }
    }
    snackbar.show()
}
