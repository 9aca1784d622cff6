package nextstack.org.tidesweather.ui.screens.suggest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.black

// Content of the close button on the suggest screen
val closeButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.btn_close),
        color = black,
        style = MaterialTheme.typography.h5,
        textAlign = TextAlign.Center,
    )
}
