/*
 * Sets up the app's Material typography on one font family built from bundled Proxima Nova files,
 * one file for each weight from thin to black. Every text style sets only a weight and a size and
 * gets the family through defaultFontFamily.
 */
package nextstack.org.tidesweather.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import nextstack.org.tidesweather.R

/**
 * Compose picks the file whose weight matches a TextStyle's fontWeight; a weight with no file of
 * its own, such as Medium, goes through Compose's font matching to one of the listed files.
 */
val ProximaNova = FontFamily(
    Font(R.font.proxima_nova_thin, FontWeight.Thin),
    Font(R.font.proxima_nova_alt_light, FontWeight.Light),
    Font(R.font.proxima_nova_regular, FontWeight.Normal),
    Font(R.font.proxima_nova_semi_bold, FontWeight.SemiBold),
    Font(R.font.proxima_nova_bold, FontWeight.Bold),
    Font(R.font.proxima_nova_nxtrabold, FontWeight.ExtraBold),
    Font(R.font.proxima_nova_black, FontWeight.Black),
)

/**
 * Sizes step down by 4 sp from h1 to h3 (32, 28, 24) and by 2 sp from h4 to h6 (20, 18, 16);
 * subtitle1 and body1 are identical, and button has their size in SemiBold.
 */
val Typography = Typography(
    defaultFontFamily = ProximaNova,
    h1 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 32.sp),
    h2 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 28.sp),
    h3 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 24.sp),
    h4 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 20.sp),
    h5 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 18.sp),
    h6 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 16.sp),
    subtitle1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp),
    subtitle2 = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 14.sp),
    body1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 16.sp),
    body2 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp),
    button = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 16.sp),
    caption = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp),
    overline = TextStyle(fontWeight = FontWeight.Normal, fontSize = 10.sp),
)
