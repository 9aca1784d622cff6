/*
 * Renders the "More" screen from the view model's UI state and sends every user action back as a
 * MoreEvent. MoreScreen collects the state flow and hands plain values to MoreScreenContent, so
 * the content function holds no state and only emits events. A non-blank first name is treated as
 * logged in, and this decides the account label, the trailing arrow and whether the sign-out card
 * appears. ThemeModeSettings turns the current ThemeMode into a localized toggle label and turns a
 * tapped label back into a mode value for the caller.
 */
package nextstack.org.tidesweather.ui.screens.more

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.CardMain
import nextstack.org.tidesweather.ui.components.ConfirmationRequiredDialog
import nextstack.org.tidesweather.ui.components.CircularIconButton
import nextstack.org.tidesweather.ui.components.MultiToggleButton
import nextstack.org.tidesweather.ui.components.OptionWithIcons
import nextstack.org.tidesweather.ui.screens.more.model.SettingsItem
import nextstack.org.tidesweather.ui.screens.more.model.UserSettingsInfo
import nextstack.org.tidesweather.ui.screens.more.states.MoreEvent
import nextstack.org.tidesweather.ui.theme.lightPlaceholder
import nextstack.org.tidesweather.ui.theme.orange1
import nextstack.org.tidesweather.ui.theme.orangeGradient
import nextstack.org.tidesweather.ui.theme.red1
import nextstack.org.tidesweather.ui.theme.white
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun MoreScreen(
    viewModel: MoreViewModel,
) {
    // collectAsState subscribes to the state flow, so each new state the view model emits
    // recomposes the screen with fresh values.
    val state = viewModel.stateUi.collectAsState().value

    // The trailing lambda forwards every event unchanged to sendEvent, so all reactions to taps,
    // including showing or hiding the logout dialog, happen in the view model.
    MoreScreenContent(
        userSettingsInfo = state.userSettingsInfo,
        settingsItems = state.items,
        settings = state.settings,
        isLogoutRequestVisible = state.isLogoutDialogVisible,
    ) { event ->
        viewModel.sendEvent(event)
    }
}

@Composable
private fun MoreScreenContent(
    userSettingsInfo: UserSettingsInfo,
    settingsItems: List<SettingsItem>,
    settings: Settings,
    isLogoutRequestVisible: Boolean,
    onEvent: (MoreEvent) -> Unit,
) {
    // This literal is inserted into the version_label format string at the bottom of the screen,
    // so it is the only place the shown version comes from.
    val appVersion = "2.7.2.46"
    BoxMain {
        // verticalScroll comes before the padding modifiers, so the padding sits inside the
        // scrolling content and moves with it.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = MaterialTheme.spacing.large)
                .padding(
                    top = MaterialTheme.spacing.extraLarge,
                    bottom = MaterialTheme.spacing.large
                )
        ) {
            // The back button and the title share one full-width Box, so the title stays centered
            // on the whole row and not on the space left beside the button.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                Box(
                    modifier = Modifier.align(Alignment.CenterStart)
                ) {
                    CircularIconButton(
                        iconRes = R.drawable.ic_previous,
                        contentDescription = stringResource(id = R.string.content_description_back),
                        tint = MaterialTheme.colors.onBackground,
                        size = Constants.backIconSize,
                        onClick = { onEvent(MoreEvent.OnBack) },
                    )
                }
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(id = R.string.label_more),
                    style = MaterialTheme.typography.h4.copy(
                        color = MaterialTheme.colors.onSurface,
                        fontSize = Constants.topBarFontSize
                    ),
                )
            }
            CardMain(
                modifier = Modifier.padding(
                    top = MaterialTheme.spacing.large
                ),
                shape = RoundedCornerShape(Constants.cardCornerRadius),
                paddingHorizontal = MaterialTheme.spacing.medium
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives this row all leftover width, which pushes the upgrade badge
                    // and arrow to the trailing edge.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_user),
                            contentDescription = stringResource(id = R.string.content_description_user),
                            tint = MaterialTheme.colors.onSurface
                        )
                        // clickable is applied before padding, so the start padding is part of the
                        // tap area; the user icon beside it is not clickable.
                        Column(
                            modifier = Modifier
                                .clickable { onEvent(MoreEvent.OnAccount) }
                                .padding(start = MaterialTheme.spacing.medium)
                        ) {
                            // A null, empty or whitespace-only first name counts as logged out,
                            // and the label then falls back to the login text in the primary
                            // color.
                            val isLoggedIn = userSettingsInfo.firstName.isNullOrBlank().not()
                            Text(
                                text = if (isLoggedIn) userSettingsInfo.firstName.toString()
                                else stringResource(id = R.string.btn_login),
                                color = if (isLoggedIn) MaterialTheme.colors.onSurface else MaterialTheme.colors.primary,
                                style = MaterialTheme.typography.body1
                            )
                        }
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val shape = RoundedCornerShape(Constants.upgradeButtonCornerRadius)
                        Text(
                            text = when (userSettingsInfo.premiumStatus) {
                                // The label depends on premiumStatus while clickability below
                                // depends on isAppPremium, so these two fields decide the text and
                                // the tap behaviour independently.
                                PremiumStatus.Free -> stringResource(id = R.string.label_upgrade)
                                is PremiumStatus.Premium -> stringResource(id = R.string.label_premium)
                            },
                            modifier = Modifier
                                .clip(shape)
                                .background(
                                    orange1,
                                    shape
                                )
                                .padding(MaterialTheme.spacing.medium)
                                .then(
                                    if (userSettingsInfo.isAppPremium.not()) {
                                        // The click is attached only while isAppPremium is
                                        // false. Otherwise the badge is a plain label.
                                        Modifier.clickable {
                                            onEvent(
                                                MoreEvent.OnAccountSubscriptionUpdate
                                            )
                                        }
                                    } else Modifier
                                ),
                            color = white,
                            style = MaterialTheme.typography.body2
                        )
                        // Uses the same non-blank first-name check as the label, so the arrow
                        // appears only when a name is shown.
                        if (userSettingsInfo.firstName.isNullOrBlank().not()) {
                            Spacer(Modifier.width(MaterialTheme.spacing.medium))
                            Icon(
                                painter = painterResource(id = R.drawable.ic_next),
                                contentDescription = null,
                                tint = MaterialTheme.colors.onBackground
                            )
                        }
                    }
                }
            }
            // Each SettingsItem becomes a heading followed by its own card, in list order, with
            // large spacing before and after the heading.
            settingsItems.forEach { item ->
                Spacer(Modifier.height(MaterialTheme.spacing.large))
                Text(
                    text = stringResource(id = item.title),
                    color = MaterialTheme.colors.onBackground,
                    style = MaterialTheme.typography.h4
                )
                Spacer(Modifier.height(MaterialTheme.spacing.large))
                val shape = RoundedCornerShape(Constants.cardCornerRadius)
                // Only the widgets card gets the default horizontal padding; every other card uses
                // medium.
                val padding = when (item.title) {
                    R.string.label_widgets -> MaterialTheme.spacing.default
                    else -> MaterialTheme.spacing.medium
                }
                CardMain(
                    shape = shape,
                    paddingHorizontal = padding
                ) {
                    Column {
                        item.options.forEachIndexed { index, option ->
                            // The theme switch sits above the first option of the settings card
                            if (item.title == R.string.label_settings && index == 0) {
                                Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                                ThemeModeSettings(
                                    mode = settings.themeMode,
                                    onSelect = {
                                        onEvent(MoreEvent.OnNewThemeSelected(ThemeMode.from(it)))
                                    }
                                )
                                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                            }
                            // The whole option row is the tap target and reports only option.type,
                            // so the view model must tell options apart by type.
                            OptionWithIcons(
                                modifier = Modifier.clickable {
                                    onEvent(MoreEvent.OnOptionItem(option.type))
                                },
                                titleRes = option.title,
                                secondaryText = option.subTitleRes?.let { stringResource(id = it) } ?: option.subTitle,
                                optionIconRes = option.iconRes,
                                optionNextIconRes = R.drawable.ic_next,
                                optionColor = MaterialTheme.colors.onBackground,
                                trailingTextColor = MaterialTheme.colors.onBackground,
                                isNextButtonVisible = option.showArrow
                            )
                            // A divider goes only between options, so a card with three options
                            // gets two dividers and a card with one option gets none.
                            if (index < item.options.lastIndex) {
                                Divider(
                                    color = MaterialTheme.colors.secondary,
                                    thickness = Constants.dividerThickness
                                )
                            }
                        }
                    }
                }
            }
            // The sign-out card is shown only for a logged-in user, using the same first-name
            // check as the header.
            if (userSettingsInfo.firstName.isNullOrBlank().not()) {
                Spacer(Modifier.height(MaterialTheme.spacing.large))
                CardMain(
                    shape = RoundedCornerShape(Constants.cardCornerRadius),
                    paddingHorizontal = MaterialTheme.spacing.large,
                    paddingVertical = MaterialTheme.spacing.large,
                ) {
                    // Tapping only requests logout; the sign-out itself waits for the confirmation
                    // dialog below.
                    Column(
                        modifier = Modifier
                            .clickable { onEvent(MoreEvent.OnLogoutRequest) }
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(id = R.string.label_sign_out),
                            color = red1,
                            style = MaterialTheme.typography.button
                        )
                    }
                }
            }
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val versionLabel = stringResource(R.string.version_label, appVersion)
                Text(
                    text = versionLabel,
                    color = lightPlaceholder,
                    style = MaterialTheme.typography.body2
                )
            }
        }
        // The dialog is declared after the Column inside BoxMain, so it draws over the scrolled
        // content while the state flag is true.
        if (isLogoutRequestVisible) {
            // Confirm and dismiss send separate events, and the dialog stays visible until the
            // view model clears isLogoutDialogVisible.
            ConfirmationRequiredDialog(
                message = R.string.label_are_you_sure_want_to_sign_out,
                confirmButtonText = R.string.btn_sign_out,
                dismissButtonText = R.string.btn_cancel,
                onConfirm = { onEvent(MoreEvent.OnLogoutRequestApproved) },
                onDismiss = { onEvent(MoreEvent.OnLogoutRequestCanceled) },
            )
        }
    }
}

/**
 * Keeps the mode as a ThemeMode but hands the caller its string value, which the caller turns back
 * into a ThemeMode with ThemeMode.from before sending OnNewThemeSelected.
 */
@Composable
private fun ThemeModeSettings(mode: ThemeMode, onSelect: (String) -> Unit) {
    val lightStr = stringResource(R.string.label_light)
    val darkStr = stringResource(R.string.label_dark)
    // The order of this list sets the order of the toggle's segments: light first, then dark.
    val options = listOf(lightStr, darkStr)
    // The when has no else branch, so it must cover every ThemeMode constant; adding a mode
    // requires a new label here and a new branch below.
    val selectedText = when (mode) {
        ThemeMode.LIGHT -> lightStr
        ThemeMode.DARK -> darkStr
    }

    Box {
        MultiToggleButton(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            shape = CircleShape,
            selected = selectedText,
            options = options,
            onOptionSelected = {
                val themeMode = when (it) {
                    // The tapped option is matched by comparing localized strings, checking light
                    // first; if both labels were the same text, light would always win.
                    lightStr -> ThemeMode.LIGHT
                    darkStr -> ThemeMode.DARK
                    else -> ThemeMode.LIGHT
                }
                onSelect(themeMode.value)
            },
        )

        // The Pro badge is drawn after the toggle in the same Box and aligned to CenterEnd, so it
        // overlaps the end of the toggle without taking space of its own.
        Text(
            text = stringResource(id = R.string.label_pro),
            modifier = Modifier
                .clip(RoundedCornerShape(MaterialTheme.spacing.medium))
                .padding(
                    horizontal = Constants.proLabelOuterHorizontalPadding,
                    vertical = Constants.proLabelOuterVerticalPadding,
                )
                .background(orangeGradient, CircleShape)
                .padding(
                    horizontal = MaterialTheme.spacing.medium,
                    vertical = MaterialTheme.spacing.small,
                )
                .align(Alignment.CenterEnd),
            style = MaterialTheme.typography.h1.copy(
                color = Color.White,
                fontSize = Constants.proLabelFontSize,
            )
        )
    }
}
