/*
 * Shows a bottom sheet where the user picks an app language and saves it. The stateful entry point
 * collects the view model's UI state and turns row taps and the save tap into events sent to the
 * view model. The stateless content function only draws the current selection and forwards
 * callbacks. Closing goes straight to the caller's onClose and is never routed through the view
 * model. The sheet stacks a grabber bar, a header with a close button, one row per selectable
 * language and a save button.
 */
package nextstack.org.tidesweather.ui.screens.more.applanguage

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BottomSheetMain
import nextstack.org.tidesweather.ui.components.NextButton
import nextstack.org.tidesweather.ui.screens.more.applanguage.states.AppLanguageBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import nextstack.org.tidesweather.ui.theme.getBorder
import nextstack.org.tidesweather.ui.theme.lightGrey2
import nextstack.org.tidesweather.ui.theme.lightGrey3
import nextstack.org.tidesweather.ui.theme.lightGrey5
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun AppLanguageBottomSheetScreen(
    viewModel: AppLanguageBottomSheetViewModel,
    onClose: () -> Unit
) {
    // collectAsState recomposes on every stateUi emission, so the highlighted row follows the view
    // model's selectedLanguage; a tap changes the highlight only after the view model updates that
    // state.
    val state by viewModel.stateUi.collectAsState()
    AppLanguageBottomSheetContent(
        selectedLanguage = state.selectedLanguage,
        onSelectLanguage = { viewModel.sendEvent(AppLanguageBottomSheetEvent.OnSelectLanguage(it)) },
        onSave = { viewModel.sendEvent(AppLanguageBottomSheetEvent.OnSave) },
        onClose = onClose
    )
}

@Composable
fun AppLanguageBottomSheetContent(
    selectedLanguage: AppLanguage,
    onSelectLanguage: (AppLanguage) -> Unit,
    onSave: () -> Unit,
    onClose: () -> Unit
) {
    BottomSheetMain(Modifier, 0.dp, 0.dp) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(bottom = MaterialTheme.spacing.large)
        ) {
            BottomSheetGrabber()

            LanguageBottomSheetHeader(onClose = onClose)

            Spacer(Modifier.height(MaterialTheme.spacing.large))

            Column(
                Modifier.padding(horizontal = MaterialTheme.spacing.large),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Rows follow the order of AppLanguage.selectableLanguages. A row is highlighted
                // by equality with selectedLanguage, so if selectedLanguage is not in that list,
                // no row is highlighted.
                AppLanguage.selectableLanguages.forEach { language ->
                    LanguageOptionRow(
                        labelRes = language.displayNameRes,
                        flagResId = language.flagResId,
                        selected = language == selectedLanguage,
                        onClick = { onSelectLanguage(language) }
                    )
                }
            }

            Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))

            // onSave only sends OnSave; nothing in this function calls onClose after saving.
            NextButton(
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large),
                onClick = onSave,
                textRes = R.string.btn_save,
                color = MaterialTheme.colors.primary
            )
        }
    }
}

@Composable
private fun BottomSheetGrabber() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = MaterialTheme.spacing.small,
                bottom = MaterialTheme.spacing.medium
            ),
        contentAlignment = Alignment.Center
    ) {
        // A 36 by 4 dp bar whose 2 dp corner radius is half its height, so both ends are fully
        // rounded. It has no drag or click handler here.
        Box(
            modifier = Modifier
                .width(36.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(lightGrey3)
        )
    }
}

@Composable
private fun LanguageBottomSheetHeader(onClose: () -> Unit) {
    // The title and the close button share one Box. The title is centred on the full width and the
    // button is aligned to the end, so the button's 32 dp does not push the title off centre.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.large)
    ) {
        Text(
            text = stringResource(R.string.label_app_language),
            modifier = Modifier.align(Alignment.Center),
            style = MaterialTheme.typography.h4,
            color = MaterialTheme.colors.onBackground
        )
        // clip comes before background and clickable, so both the grey fill and the touch ripple
        // are circular. The 24 dp icon sits inside this 32 dp circle.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(32.dp)
                .clip(CircleShape)
                .background(lightGrey2)
                .clickable(onClick = onClose),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = stringResource(R.string.content_description_close),
                modifier = Modifier.size(24.dp),
                tint = lightGrey5
            )
        }
    }
}

@Composable
private fun LanguageOptionRow(
    labelRes: Int,
    flagResId: Int,
    selected: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(14.dp)
    // The getBorder colour is used here as the row fill, not as an outline; only a selected row
    // gets an outline, in the primary colour.
    val rowBackground = MaterialTheme.colors.getBorder()

    // Modifier order matters. clip comes before background, so the fill stays inside the 14 dp
    // rounded shape. clickable comes before padding, so the whole padded row is the touch target,
    // not just the flag and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(rowBackground)
            .then(
                if (selected) {
                    // The 1 dp border is drawn on the same shape as the clip. Unselected rows take
                    // the empty Modifier instead, so both kinds of row keep identical size and
                    // padding.
                    Modifier.border(1.dp, MaterialTheme.colors.primary, shape)
                } else {
                    Modifier
                }
            )
            .clickable(onClick = onClick)
            .padding(
                horizontal = MaterialTheme.spacing.large,
                vertical = 14.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null because the text label beside the flag already names the
        // language. The flag is cropped to a 24 dp circle.
        Image(
            painter = painterResource(flagResId),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
        )
        Spacer(Modifier.width(MaterialTheme.spacing.medium))
        Text(
            text = stringResource(labelRes),
            style = MaterialTheme.typography.body1.copy(
                fontWeight = FontWeight.Medium
            ),
            color = MaterialTheme.colors.onBackground
        )
    }
}
