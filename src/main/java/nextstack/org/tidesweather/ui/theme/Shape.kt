/*
 * Material shape scale whose small, medium and large slots round corners by 4, 8 and 16 dp
 * respectively.
 */
package nextstack.org.tidesweather.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes =
    Shapes(
        small = RoundedCornerShape(4.dp),
        medium = RoundedCornerShape(8.dp),
        large = RoundedCornerShape(16.dp),
    )
