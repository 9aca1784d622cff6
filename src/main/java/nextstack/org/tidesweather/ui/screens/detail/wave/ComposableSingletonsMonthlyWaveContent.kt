/*
 * Supplies reusable item bodies for the monthly wave lazy list: one shows the no-data view with a
 * Constants.spacingVertical (16.dp) gap above and below it, and the other is a single 16.dp gap on
 * its own.
 */
package nextstack.org.tidesweather.ui.screens.detail.wave

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val monthlyWaveNoDataItem: @Composable LazyItemScope.() -> Unit
    @Composable get() = {
        Spacer(Modifier.height(Constants.spacingVertical))
        MonthlyWaveNoDataView()
        Spacer(Modifier.height(Constants.spacingVertical))
    }

internal val monthlyWaveSpacerItem: @Composable LazyItemScope.() -> Unit
    @Composable get() = {
        Spacer(Modifier.height(Constants.spacingVertical))
    }
