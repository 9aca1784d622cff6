package nextstack.org.tidesweather.ui.utils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object WindowInsetsUtils {
    
    /**
     * Applies standard window insets handling to a view, padding it by the
     * system bars, display cutout and IME insets.
     */
    fun applyWindowInsets(view: View) {
        // Replaces any insets listener already set on the view.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBarsInsets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout() or
                    WindowInsetsCompat.Type.ime()
            )
            v.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                systemBarsInsets.bottom,
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    /**
     * Pads the view by the window insets and applies a background drawable that
     * fills only the top status bar inset. Also sets the window's status bar color.
     */
    fun applyTopStatusBarColorOnly(view: View, window: Window, colorResId: Int) {
        // Runs on every insets dispatch, such as the IME showing, so the color and drawable are
        // rebuilt each time.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val context = v.context
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Captured by the drawable below; the painted band keeps this height until the next
            // dispatch.
            val statusBarHeight = statusBarInsets.top

            val backgroundColor = ContextCompat.getColor(context, colorResId)

            // Apply padding for system bars, display cutout and IME
            val systemBarsInsets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout() or
                    WindowInsetsCompat.Type.ime()
            )
            v.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                systemBarsInsets.bottom,
            )

            // Create a custom drawable that covers only the status bar area
            val backgroundDrawable = object : Drawable() {
                private val paint = Paint().apply {
                    color = backgroundColor
                }

                override fun draw(canvas: Canvas) {
                    // Paints only the top band, statusBarHeight pixels tall; the rest of the view
                    // background stays unpainted.
                    canvas.drawRect(
                        0f,
                        0f,
                        bounds.right.toFloat(),
                        statusBarHeight.toFloat(),
                        paint,
                    )
                }

                override fun setAlpha(alpha: Int) {
                    paint.alpha = alpha
                }

                override fun setColorFilter(colorFilter: ColorFilter?) {
                    paint.colorFilter = colorFilter
                }

                override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
            }
            v.background = backgroundDrawable

            // Set status bar color on window
            @Suppress("DEPRECATION")
            window.statusBarColor = backgroundColor
            // Returned unconsumed so child views still receive the insets.
            insets
        }
    }
}
