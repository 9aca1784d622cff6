/*
 * Drives the More screen by turning MoreEvent inputs into state changes through obtainState and
 * into one-shot MoreEffect outputs through sendEffect, which the screen handles for navigation,
 * theme, widget and logout. On creation it loads settings and premium status. It also registers
 * itself with the shared Purchases instance, so customer-info updates rewrite premium status until
 * onCleared unregisters it. Each settings change goes save, reread, then refreshSettingsItems,
 * which checks for recent stations, rebuilds the item list and stores settings, items and that
 * flag together. Premium status gates the dark theme: a free user choosing dark gets the paywall,
 * and a free user whose stored theme is dark is moved back to light.
 */
package nextstack.org.tidesweather.ui.screens.more

import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.logout.LogoutUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import nextstack.org.tidesweather.ui.screens.more.model.MoreUiDataTypes
import nextstack.org.tidesweather.ui.screens.more.states.MoreEffect
import nextstack.org.tidesweather.ui.screens.more.states.MoreEvent
import nextstack.org.tidesweather.ui.screens.more.states.MoreState
import nextstack.org.tidesweather.ui.screens.more.states.MoreUiDataManager

/**
 * Starts from MoreState.initial. isLoggedInUseCase is not kept as a field; only its result is
 * stored.
 */
class MoreViewModel(
    private val logoutUseCase: LogoutUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val saveSettingsUseCase: SaveSettingsUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase,
    private val getRecentStationsUseCase: GetRecentStationsUseCase,
    isLoggedInUseCase: GetIsLoggedInUseCase,
) :
    BaseViewModel<MoreState, MoreEffect, MoreEvent>(MoreState.initial),
    UpdatedCustomerInfoListener {

    /**
     * Read once at construction, so OnAccount and getUser follow this value for the whole life of
     * the instance, even if login state changes later.
     */
    private val isLoggedIn = isLoggedInUseCase()

    /**
     * getSettings and getPremiumStatus run as separate background jobs whose results land in
     * whatever order they finish. The listener set here has to be cleared in onCleared, because
     * the shared Purchases instance outlives this view model.
     */
    init {
        getSettings()
        getPremiumStatus()
        Purchases.sharedInstance.updatedCustomerInfoListener = this
    }

    /**
     * Each OnNew... event copies the settings now in state with one field changed and hands the
     * whole object to updateSettings, so the saved copy is only as current as stateUi.value at the
     * moment of the event.
     */
    override fun sendEvent(event: MoreEvent) {
        when (event) {
            MoreEvent.OnBack -> sendEffect(MoreEffect.NavigateBack)
            MoreEvent.OnAccount -> {
                // A logged-in user opens personal info; otherwise the login screen opens.
                if (isLoggedIn) {
                    sendEffect(MoreEffect.NavigateToPersonalInfo)
                } else sendEffect(MoreEffect.NavigateToLogin)
            }

            // Free users get the paywall; a subscriber sees until when the subscription runs.
            MoreEvent.OnAccountSubscriptionUpdate -> when (val status = stateUi.value.userSettingsInfo.premiumStatus) {
                PremiumStatus.Free -> sendEffect(MoreEffect.NavigateToPremium("account_get_pro"))
                is PremiumStatus.Premium -> sendEffect(MoreEffect.NavigateToPremiumInfo(status.time))
            }
            // The dialog flag is set here and cleared either on cancel or inside logout after
            // approval.
            MoreEvent.OnLogoutRequest -> obtainState { copy(isLogoutDialogVisible = true) }
            MoreEvent.OnLogoutRequestApproved -> logout()
            MoreEvent.OnLogoutRequestCanceled -> obtainState { copy(isLogoutDialogVisible = false) }
            is MoreEvent.OnOptionItem -> sendEffect(getEffectByOption(event.type))
            is MoreEvent.OnNewNearestCountSelected -> updateSettings(stateUi.value.settings.copy(nearestCount = event.count))
            is MoreEvent.OnNewSpeedSelected -> updateSettings(
                stateUi.value.settings.copy(
                    speedFormat = event.speedFormatType
                )
            )

            is MoreEvent.OnNewWindSpeedSelected -> updateSettings(
                stateUi.value.settings.copy(
                    windSpeedFormat = event.windSpeedFormat
                )
            )

            is MoreEvent.OnNewDatumSelected -> updateSettings(stateUi.value.settings.copy(datum = event.datumTypes))
            is MoreEvent.OnNewTimeFormatSelected -> updateSettings(
                stateUi.value.settings.copy(
                    timeFormat = event.timeFormatTypes
                )
            )

            is MoreEvent.OnNewTimeZoneSelected -> updateSettings(stateUi.value.settings.copy(timeZone = event.timeZoneTypes))
            is MoreEvent.OnNewWaterLevelSelected -> updateSettings(
                stateUi.value.settings.copy(
                    waterLevelFormat = event.waterLevelFormatType
                )
            )

            is MoreEvent.OnNewTemperatureSelected -> updateSettings(
                stateUi.value.settings.copy(
                    temperatureFormat = event.temperatureFormat
                )
            )

            is MoreEvent.OnNewThemeSelected -> updateTheme(event.themeMode)
        }
    }

    /**
     * Removing the listener stops the shared Purchases instance from calling back into a cleared
     * view model.
     */
    override fun onCleared() {
        super.onCleared()
        Purchases.sharedInstance.updatedCustomerInfoListener = null
    }

    /**
     * Only the "premium" entitlement counts: a missing or inactive one gives Free, and an active
     * one gives Premium(Long.MAX_VALUE). Example: with "premium" active,
     * OnAccountSubscriptionUpdate then passes Long.MAX_VALUE to NavigateToPremiumInfo. Unlike
     * getPremiumStatus, this does not rerun the dark-theme check.
     */
    override fun onReceived(customerInfo: CustomerInfo) {
        val entitlementId = "premium"
        val isPremium = customerInfo.entitlements.all[entitlementId]?.isActive ?: false
        obtainState {
            copy(
                userSettingsInfo = userSettingsInfo.copy(
                    premiumStatus = if (isPremium) PremiumStatus.Premium(Long.MAX_VALUE) else PremiumStatus.Free
                )
            )
        }
    }

    /**
     * Free plus DARK opens the paywall and leaves settings untouched. Any other choice, and any
     * choice by a Premium user, saves the theme and also emits UpdateTheme, so the screen can
     * apply it without waiting for the save.
     */
    private fun updateTheme(themeMode: ThemeMode) {
        when (stateUi.value.userSettingsInfo.premiumStatus) {
            PremiumStatus.Free -> if (themeMode == ThemeMode.DARK) {
                sendEffect(MoreEffect.NavigateToPremium("dark_theme"))
            } else {
                updateSettings(stateUi.value.settings.copy(themeMode = themeMode))
                sendEffect(MoreEffect.UpdateTheme(themeMode))
            }

            is PremiumStatus.Premium -> {
                updateSettings(stateUi.value.settings.copy(themeMode = themeMode))
                sendEffect(MoreEffect.UpdateTheme(themeMode))
            }
        }
    }

    /**
     * Both success and error end in MoreEffect.Logout, so the screen leaves the account either
     * way. The dialog flag is cleared once launchOnIO returns, whatever the outcome.
     */
    private fun logout() {
        launchOnIO(
            action = { logoutUseCase() },
            onSuccess = { sendEffect(MoreEffect.Logout) },
            messageError = { sendEffect(MoreEffect.Logout) }
        )

        obtainState { copy(isLogoutDialogVisible = false) }
    }

    /**
     * BaseViewModel hook that maps loading visibility to a STARTED or FINISHED Loading effect.
     */
    override fun onLoadingStateChange(isVisible: Boolean) {
        sendEffect(MoreEffect.Loading(if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED))
    }

    /**
     * The message may be null and is passed on unchanged inside ErrorWithMessage.
     */
    override fun showSnackBar(message: String?) {
        sendEffect(MoreEffect.Error(ErrorStates.ErrorWithMessage(message)))
    }

    /**
     * Options that open a picker carry their current value from state. NEAREST_TIDES also passes
     * hasRecentStations, and APP_LANGUAGE reads AppLanguage.current() rather than settings. The
     * remaining options carry no data, except that the policy and terms screens receive fixed
     * strings.
     */
    private fun getEffectByOption(optionType: MoreUiDataTypes): MoreEffect = when (optionType) {
        MoreUiDataTypes.NEAREST_TIDES -> MoreEffect.NavigateToNearestTides(
            stateUi.value.settings.nearestCount,
            stateUi.value.hasRecentStations
        )

        MoreUiDataTypes.SPEED -> MoreEffect.NavigateToSpeed(stateUi.value.settings.windSpeedFormat)
        MoreUiDataTypes.WATER_LEVEL -> MoreEffect.NavigateToWaterLevel(stateUi.value.settings.waterLevelFormat)
        MoreUiDataTypes.TEMPERATURE -> MoreEffect.NavigateToTemperature(stateUi.value.settings.temperatureFormat)
        MoreUiDataTypes.DATUM -> MoreEffect.NavigateToDatum(stateUi.value.settings.datum)
        MoreUiDataTypes.TIME_ZONE -> MoreEffect.NavigateToTimeZone(stateUi.value.settings.timeZone)
        MoreUiDataTypes.WITH_SOLUNAR -> MoreEffect.NavigateToWithSolunar
        MoreUiDataTypes.WITH_WAVE -> MoreEffect.NavigateToWithWave
        MoreUiDataTypes.ABOUT_US -> MoreEffect.NavigateToAboutUs
        MoreUiDataTypes.RATE_US -> MoreEffect.NavigateToRateUs
        MoreUiDataTypes.FEEDBACK -> MoreEffect.NavigateToFeedback
        MoreUiDataTypes.TIME_FORMAT -> MoreEffect.NavigateToTimeFormat(stateUi.value.settings.timeFormat)
        MoreUiDataTypes.APP_LANGUAGE -> MoreEffect.NavigateToAppLanguage(AppLanguage.current())
        MoreUiDataTypes.PRIVACY_POLICY -> MoreEffect.NavigateToPrivacyPolicy("https://company-site.example/privacy")
        MoreUiDataTypes.TERMS_OF_USE -> MoreEffect.NavigateToTermsOfUse("https://company-site.example/terms")
    }

    /**
     * The order is save, then UpdateWidget, then a fresh read. The list is rebuilt from what
     * getSettingsUseCase returns after the save, not from the argument.
     */
    private fun updateSettings(settings: Settings) {
        launchOnIO(
            showLoading = false,
            action = {
                saveSettingsUseCase(settings)
                sendEffect(MoreEffect.UpdateWidget)
                getSettingsUseCase()
            },
            onSuccess = {
                refreshSettingsItems(it)
            }
        )
    }

    /**
     * Only a Free user with DARK stored is corrected: LIGHT is saved, and updateTheme(LIGHT) takes
     * its non-dark branch, which also emits UpdateTheme. Premium users keep any theme.
     */
    private fun checkAvailableThemeForUser() {
        when (stateUi.value.userSettingsInfo.premiumStatus) {
            PremiumStatus.Free -> if (stateUi.value.settings.themeMode == ThemeMode.DARK) {
                updateSettings(stateUi.value.settings.copy(themeMode = ThemeMode.LIGHT))
                updateTheme(ThemeMode.LIGHT)
            }

            is PremiumStatus.Premium -> {}
        }
    }

    /**
     * Stores the fetched status first and then runs the theme check, because that check reads the
     * status from state. checkStatus reruns this whole step.
     */
    private fun getPremiumStatus() {
        launchOnIO(
            showLoading = false,
            action = { getPremiumStatusUseCase() },
            onSuccess = { premiumStatus ->
                obtainState { copy(userSettingsInfo = userSettingsInfo.copy(premiumStatus = premiumStatus)) }
                checkAvailableThemeForUser()
            }
        )
    }

    /**
     * Called from outside. A null name or email becomes an empty string, while a logged-out user
     * gets firstName null, so state keeps a logged-out user (null) apart from a user with no name
     * ("").
     */
    fun getUser() {
        if (isLoggedIn) {
            launchOnIO(
                showLoading = false,
                action = { getUserUseCase() },
                onSuccess = { user ->
                    obtainState {
                        copy(
                            userSettingsInfo = userSettingsInfo.copy(
                                firstName = user.name ?: "",
                                email = user.email ?: ""
                            )
                        )
                    }
                }
            )
        } else obtainState {
            copy(
                userSettingsInfo = userSettingsInfo.copy(
                    firstName = null
                )
            )
        }
    }

    private fun getSettings() {
        launchOnIO(
            showLoading = false,
            action = {
                getSettingsUseCase()
            },
            onSuccess = {
                refreshSettingsItems(it)
            }
        )
    }

    private fun refreshSettingsItems(settings: Settings) {
        // Load recent stations on Dispatchers.IO, then update state on Main.
        viewModelScope.launch(Dispatchers.IO) {
            // Only the first emission of the recent-stations flow is read, and null, empty or a
            // thrown exception all give false. Example: a first emission holding two stations
            // gives true, and NEAREST_TIDES then carries true.
            val hasRecentStations = try {
                !getRecentStationsUseCase().firstOrNull().isNullOrEmpty()
            } catch (_: Exception) {
                false
            }
            // Items are built from the settings argument rather than from state, since state is
            // updated only afterwards, in one obtainState together with the flag.
            val items = MoreUiDataManager.getMorePageAllData(settings, hasRecentStations)
                .toMutableStateList()
            withContext(Dispatchers.Main) {
                obtainState { copy(settings = settings, items = items, hasRecentStations = hasRecentStations) }
            }
        }
    }

    fun checkStatus() {
        getPremiumStatus()
    }

    /**
     * Rebuilds the list from the settings and hasRecentStations already in state, with no I/O, so
     * it runs synchronously on the caller's thread.
     */
    fun refreshLocalizedItems() {
        val items = MoreUiDataManager.getMorePageAllData(stateUi.value.settings, stateUi.value.hasRecentStations)
            .toMutableStateList()
        obtainState { copy(items = items) }
    }
}
