/*
 * Declares the app palette as top-level Compose colors plus two gradient brushes; each hex literal
 * is packed ARGB, so its leading byte is alpha. Paired Light and Dark values follow for the
 * primary, background, surface and secondary roles.
 */
package nextstack.org.tidesweather.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val White = Color(0xFFFFFFFF)
val Black = Color(0xFF000000)
val LightGrey1 = Color(0xFFFAFAFC)
val LightGrey2 = Color(0xFFF2F2F7)
val LightGrey3 = Color(0xFFE5E5EA)
val LightGrey4 = Color(0xFFC7C7CC)
val LightGrey5 = Color(0xFF8E8E93)
val DarkGrey1 = Color(0xFF1C1C1E)
val DarkGrey2 = Color(0xFF363D4C)
val DarkGrey3 = Color(0xFF707A8C)
val DarkGrey4 = Color(0xFF48484A)
val DarkGrey5 = Color(0xFF36455D)
val DarkGrey6 = Color(0xFF64748B)
val LightBlue1 = Color(0xFFECF6FF)
/**
 * Alpha 0x7D (125 of 255) makes this about 49% opaque, so content behind it shows through.
 */
val LightBlue2 = Color(0x7D9DC7EA)
val LightBlue3 = Color(0xFF4595E5)
val LightBlue4 = Color(0xFF1656E5)
val LightBlue5 = Color(0xFF5AE1FF)
val LightBlue6 = Color(0xFF4293FF)
val LightWhite1 = Color(0xFFBFE0FF)
val LightWhite2 = Color(0xFFD0E8FF)
val Blue1 = Color(0xFF4469B0)
val Blue2 = Color(0xFF1774FF)
val Blue3 = Color(0xFF0C74FC)
val BluePrimary = Color(0xFF276FFF)
val DarkBlue1 = Color(0xFF14304E)
val Green1 = Color(0xFF34C759)
val Green2 = Color(0xFF96FFA7)
val Orange1 = Color(0xFFFF9500)
val LightOrange1 = Color(0xFFFFF1DB)
val DarkOrange1 = Color(0xFFD8904B)
val Red1 = Color(0xFFFF3B30)
val Red2 = Color(0xFFEB5273)
val PremiumGradientDark = Color(0xFFFD5900)
val PremiumGradientLight = Color(0xFFFFC300)

val LightPrimary = Color(0xFF5AB5FF)
val DarkPrimary = Color(0xFF5990FF)
val OnPrimary = Color(0xFFFFFFFF)

val LightBackground = Color(0xFFEEF5FF)
val DarkBackground = Color(0xFF071330)
val LightOnBackground = Color(0xFF3B4044)
val DarkOnBackground = Color(0xFFFFFFFF)

val LightSurface = Color(0xFFFFFFFF)
val DarkSurface = Color(0xFF121E3B)
val LightOnSurface = Color(0xFF3B4044)
val DarkOnSurface = Color(0xFFFFFFFF)

val LightSecondary = Color(0xFFFAFAFC)
val LightOnSecondary = Color(0xFF383B3C)
val DarkSecondary = Color(0xFF071330)
val DarkOnSecondary = Color(0xFFFFFFFF)

/**
 * copy() with no arguments yields a Color equal to LightGrey2.
 */
val LightBorder = LightGrey2.copy()
val DarkBorder = Color(0xFF1E293B)

val LightPlaceholder = Color(0xFF6D747E)
val DarkPlaceholder = Color(0xFF9499A0)

/**
 * Alpha 0x40 gives roughly 25% opacity (64/255).
 */
val ShadowColor = Color(0x401B212C)

/**
 * Alpha 0x30 (48/255, about 19%) makes this a translucent black that darkens what lies beneath.
 */
val DarkDetailSegmentedSelectedBackground = Color(0x30000000)
/**
 * Alpha 0x1F, about 12%, a fainter translucent black than the one above.
 */
val DarkSearchBarBackground = Color(0x1F000000)

/**
 * Horizontal brush running from the first color at the left edge to the second at the right,
 * across the drawn width.
 */
val OrangeGradient =
    Brush.horizontalGradient(
        listOf(
            Color(0xFFF2994A),
            Color(0xFFF2C94C),
        ),
    )
/**
 * Vertical brush fading from LightBlue6 at the top to LightWhite1 at the bottom.
 */
val BlueToWhiteGradient1 =
    Brush.verticalGradient(
        listOf(
            LightBlue6,
            LightWhite1,
        ),
    )
