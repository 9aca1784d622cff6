/*
 * Builds the More tab's view model, along with the account, picker, paywall, web view and widget
 * preview view models, and resolves their dependencies from a Koin graph pointed at a local
 * BackendServer. Each test sends events, records the effects that come back and waits for them. It
 * then checks the state, what the use cases read back, or what the server now accepts. Picker
 * sheets are run by hand and their results fed back into MoreViewModel. Setup grants INTERNET and
 * configures Purchases before Koin starts. Teardown resets the app language and then stops Koin
 * and the server.
 */
package nextstack.org.tidesweather.ui.screens.more

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.login.LoginUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.savepremiumstatus.SavePremiumStatusUseCase
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.testing.failure
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.activity.DataViewModel
import nextstack.org.tidesweather.ui.model.SelectableItem
import nextstack.org.tidesweather.ui.screens.changepassword.ChangePasswordViewModel
import nextstack.org.tidesweather.ui.screens.changepassword.states.ChangePasswordEffect
import nextstack.org.tidesweather.ui.screens.changepassword.states.ChangePasswordEvent
import nextstack.org.tidesweather.ui.screens.more.applanguage.AppLanguageBottomSheetViewModel
import nextstack.org.tidesweather.ui.screens.more.applanguage.states.AppLanguageBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.more.applanguage.states.AppLanguageBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.more.manager.MoreOptionsDataManager
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import nextstack.org.tidesweather.ui.screens.more.model.MoreUiDataTypes
import nextstack.org.tidesweather.ui.screens.more.states.MoreEffect
import nextstack.org.tidesweather.ui.screens.more.states.MoreEvent
import nextstack.org.tidesweather.ui.screens.personalinfo.PersonalInfoViewModel
import nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoEffect
import nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoEvent
import nextstack.org.tidesweather.ui.screens.premium.PremiumViewModel
import nextstack.org.tidesweather.ui.screens.premium.states.PremiumEffect
import nextstack.org.tidesweather.ui.screens.premium.states.PremiumEvent
import nextstack.org.tidesweather.ui.screens.premiuminfo.PremiumInfoViewModel
import nextstack.org.tidesweather.ui.screens.recordEffects
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.SelectableBottomSheetViewModel
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states.SelectableBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states.SelectableBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.SliderBottomSheetViewModel
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states.SliderBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states.SliderBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.waitUntil
import nextstack.org.tidesweather.ui.screens.webview.WebViewViewModel
import nextstack.org.tidesweather.ui.screens.wigdetspreview.WidgetsPreviewViewModel
import nextstack.org.tidesweather.ui.screens.wigdetspreview.model.WidgetsPreviewType
import nextstack.org.tidesweather.ui.utils.AppLocaleCoordinator
import nextstack.org.tidesweather.ui.utils.withAppLocale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** The More tab, account, pickers and paywall view models as di/ViewModelModule.kt builds them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MoreViewModelsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val backend = BackendServer()
    /**
     * Kept so a test can stop Koin and start a new graph against the same running server; the
     * water level test uses this to check what survives a restart.
     */
    private lateinit var baseUrl: String
    /**
     * Reassigned by that restart, so the helpers below resolve from the graph that is currently
     * live.
     */
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        Purchases.configure(PurchasesConfiguration.Builder(app, "test").build())
        baseUrl = backend.start(0)
        koin = TestKoin.start(baseUrl)
    }

    @After
    fun tearDown() {
        // The language test switches the app to German, and resetting to SYSTEM here keeps later
        // tests reading the default-locale strings.
        AppLocaleCoordinator.applyLanguage(AppLanguage.SYSTEM)
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Resolves all seven constructor arguments from Koin by their inferred types. It then blocks
     * until the rows are loaded, so callers can read items and send row events straight away.
     */
    private fun more() = MoreViewModel(koin.get(), koin.get(), koin.get(), koin.get(), koin.get(), koin.get(), koin.get())
        .also { vm -> waitUntil { vm.stateUi.value.items.isNotEmpty() } }

    /**
     * Registers a user with the same password and confirmation and blocks for the first emission;
     * the tests that call this then treat that user as logged in.
     */
    private fun signUp() = runBlocking { koin.get<RegisterUseCase>()("ann@sea.example", "Ann Lee", "harbour1", "harbour1").first() }

    /**
     * Reads the settings as currently saved, invoking the use case again on every call rather than
     * keeping a copy.
     */
    private fun settings() = runBlocking { koin.get<GetSettingsUseCase>()().first() }

    /** What the selection sheet hands back for the row [id] of [items], as MoreFragment opens it. */
    private fun pick(items: List<SelectableItem>, id: String): SelectableItem {
        // An empty title is enough here, because only the items and the returned result are
        // checked.
        val sheet = SelectableBottomSheetViewModel("", items)
        // Recording starts before any event is sent, so the result effect is not missed.
        val effects = sheet.recordEffects()
        // first throws NoSuchElementException if no row has the id, so a wrong id fails the test
        // here.
        sheet.sendEvent(SelectableBottomSheetEvent.OnSelectItem(items.first { it.id == id }))
        sheet.sendEvent(SelectableBottomSheetEvent.OnDone)
        waitUntil { effects.isNotEmpty() }
        // single and the cast fail the test if Done produced more than one effect or an effect of
        // another kind.
        return (effects.single() as SelectableBottomSheetEffect.NavigateBackResult).selectableItem
    }

    /**
     * Inline and reified so that the check against E can be made at run time. It records before
     * sending, polls until an effect of type E appears and returns it, and fails if more than one
     * of that type was emitted.
     */
    private inline fun <reified E : MoreEffect> MoreViewModel.effectOf(event: MoreEvent): E {
        val effects = recordEffects()
        sendEvent(event)
        waitUntil { effects.any { it is E } }
        return effects.filterIsInstance<E>().single()
    }

    /**
     * Works like effectOf but for effects compared by equality, such as the object effects; it
     * only waits and asserts nothing beyond that wait.
     */
    private fun MoreViewModel.sends(event: MoreEvent, expected: MoreEffect) {
        val effects = recordEffects()
        sendEvent(event)
        waitUntil { expected in effects }
    }

    @Test
    fun aUnitPickedInItsSheetIsSavedShownAfterARestartAndChangesTheHeights() {
        val vm = more()
        // The effect that opens the water level sheet carries the unit saved now, and that unit is
        // passed to the list builder as the current choice.
        val current = vm.effectOf<MoreEffect.NavigateToWaterLevel>(MoreEvent.OnOptionItem(MoreUiDataTypes.WATER_LEVEL))
        // app::getString lets the data manager resolve the row labels itself, and "feet" is the id
        // of the row being chosen.
        val item = pick(MoreOptionsDataManager.getWaterLevelsData(current.waterLevelFormatTypes, app::getString), "feet")
        // MoreFragment listens for the water level under this key
        assertEquals(WaterLevelFormatTypes::class.java.simpleName, item.resultKey)
        // A fresh recording for the save step, so the UpdateWidget check only sees effects sent
        // from here on.
        val effects = vm.recordEffects()
        vm.sendEvent(MoreEvent.OnNewWaterLevelSelected(WaterLevelFormatTypes.from(item.id)))
        // The test requires both a widget update and the new state, so the change has to reach the
        // screen and the widgets.
        waitUntil { MoreEffect.UpdateWidget in effects && vm.stateUi.value.settings.waterLevelFormat == WaterLevelFormatTypes.FEET }

        // Restarting Koin drops every object built from the old graph while the server keeps
        // running, so what the new view model and settings show must come from saved data.
        TestKoin.stop()
        koin = TestKoin.start(baseUrl)
        val row = more().stateUi.value.items.flatMap { it.options }.single { it.type == MoreUiDataTypes.WATER_LEVEL }
        assertEquals(R.string.feet, row.subTitleRes)
        // Worked example: a height of 1.0 comes back as "3.28ft", which is the value multiplied by
        // about 3.28, shown to two decimals with the feet suffix.
        assertEquals("3.28ft", settings().adjustDataByWaterLevel(1.0))
    }

    @Test
    fun everyPickerHandsItsChoiceBackUnderTheKeyMoreListensOnAndItIsSaved() {
        val vm = more()
        // Each picker is built from the settings as saved before any change, and the result key of
        // each is collected for the comparison below.
        val wind = pick(MoreOptionsDataManager.getWindSpeedData(settings().windSpeedFormat), SpeedFormatTypes.KNOTS.value)
        val temperature = pick(MoreOptionsDataManager.getTemperatureData(settings().temperatureFormat), TemperatureFormatTypes.FAHRENHEIT.value)
        // The time rows use "12" as an id, and this text is parsed as an Int further down.
        val time = pick(MoreOptionsDataManager.getTimeFormatData(settings().timeFormat, app::getString), "12")
        val datum = pick(MoreOptionsDataManager.getDatumData(settings().datum, app::getString), DatumTypes.MLW.value)
        // The wind and temperature keys differ from the names SpeedFormatTypes and
        // TemperatureFormatTypes, while the time and datum keys match their type names, so each
        // key is spelled out here.
        assertEquals(listOf("WindSpeedFormat", "TemperatureFormat", "TimeFormatTypes", "DatumTypes"),
            listOf(wind, temperature, time, datum).map { it.resultKey })

        // Each choice is sent and waited for in turn, so every change is in the state before the
        // next one starts and the final read sees all of them.
        vm.sendEvent(MoreEvent.OnNewWindSpeedSelected(SpeedFormatTypes.from(wind.id)))
        waitUntil { vm.stateUi.value.settings.windSpeedFormat == SpeedFormatTypes.KNOTS }
        vm.sendEvent(MoreEvent.OnNewTemperatureSelected(TemperatureFormatTypes.from(temperature.id)))
        waitUntil { vm.stateUi.value.settings.temperatureFormat == TemperatureFormatTypes.FAHRENHEIT }
        // The id is converted to an Int because TimeFormatTypes.from takes a number; "12" maps to
        // AM_PM_12.
        vm.sendEvent(MoreEvent.OnNewTimeFormatSelected(TimeFormatTypes.from(time.id.toInt())))
        waitUntil { vm.stateUi.value.settings.timeFormat == TimeFormatTypes.AM_PM_12 }
        vm.sendEvent(MoreEvent.OnNewDatumSelected(DatumTypes.from(datum.id)))
        waitUntil { vm.stateUi.value.settings.datum == DatumTypes.MLW }

        // The nearest tides effect carries the current count, which becomes the slider's starting
        // value.
        val nearest = vm.effectOf<MoreEffect.NavigateToNearestTides>(MoreEvent.OnOptionItem(MoreUiDataTypes.NEAREST_TIDES))
        // Sliding to 4 and then pressing Done yields one NavigateBackWithResult, and its progress
        // is fed back into More as the new count.
        val slider = SliderBottomSheetViewModel("", "", "", 1f, 20f, nearest.nearestCount)
        val sliderEffects = slider.recordEffects()
        slider.sendEvent(SliderBottomSheetEvent.OnNewSlide(4))
        slider.sendEvent(SliderBottomSheetEvent.OnDone)
        waitUntil { sliderEffects.isNotEmpty() }
        vm.sendEvent(MoreEvent.OnNewNearestCountSelected((sliderEffects.single() as SliderBottomSheetEffect.NavigateBackWithResult).selectedSliderProgress))
        waitUntil { vm.stateUi.value.settings.nearestCount == 4 }

        // One read of the saved settings covers all five changes, the four enums and the Int
        // count.
        val saved = settings()
        assertEquals(listOf(SpeedFormatTypes.KNOTS, TemperatureFormatTypes.FAHRENHEIT, TimeFormatTypes.AM_PM_12, DatumTypes.MLW, 4),
            listOf(saved.windSpeedFormat, saved.temperatureFormat, saved.timeFormat, saved.datum, saved.nearestCount))
    }

    @Test
    fun theLanguageSheetSwitchesTheAppsLocaleAndTexts() {
        val vm = more()
        // The language effect carries the current language, which the sheet starts from.
        val current = vm.effectOf<MoreEffect.NavigateToAppLanguage>(MoreEvent.OnOptionItem(MoreUiDataTypes.APP_LANGUAGE))
        val sheet = AppLanguageBottomSheetViewModel(current.current)
        val effects = sheet.recordEffects()
        sheet.sendEvent(AppLanguageBottomSheetEvent.OnSelectLanguage(AppLanguage.GERMAN))
        sheet.sendEvent(AppLanguageBottomSheetEvent.OnSave)
        // Save produces a single effect whose item id is a language code, and AppLanguage.fromCode
        // turns that code back into the language that is applied.
        waitUntil { effects.isNotEmpty() }
        // as AppLanguageBottomSheetFragment applies the result
        AppLocaleCoordinator.applyLanguage(AppLanguage.fromCode((effects.single() as AppLanguageBottomSheetEffect.NavigateBackResult).selectableItem.id))

        assertEquals(AppLanguage.GERMAN, AppLanguage.current())
        // withAppLocale gives a context in the applied locale, so a string read through it comes
        // back in German.
        assertEquals("Einstellungen", app.withAppLocale().getString(R.string.label_settings))
        // refreshLocalizedItems rebuilds the rows, so the language row in the first group now
        // shows the German name.
        vm.refreshLocalizedItems()
        assertEquals("Deutsch", vm.stateUi.value.items.first().options.single { it.type == MoreUiDataTypes.APP_LANGUAGE }.subTitle)
    }

    @Test
    fun unpaidUsersMeetThePaywallForTheDarkThemeAndTheUpgradeBadge() {
        val vm = more()
        // For a free user, choosing DARK and pressing the subscription badge both lead to the
        // paywall, and each effect is tagged with its own entry point.
        assertEquals("dark_theme", vm.effectOf<MoreEffect.NavigateToPremium>(MoreEvent.OnNewThemeSelected(ThemeMode.DARK)).entryPoint)
        assertEquals("account_get_pro", vm.effectOf<MoreEffect.NavigateToPremium>(MoreEvent.OnAccountSubscriptionUpdate).entryPoint)
        // The refused DARK choice was not saved, so the theme is still LIGHT.
        assertEquals(ThemeMode.LIGHT, settings().themeMode)
        // LIGHT needs no purchase and is applied straight away.
        assertEquals(ThemeMode.LIGHT, vm.effectOf<MoreEffect.UpdateTheme>(MoreEvent.OnNewThemeSelected(ThemeMode.LIGHT)).themeMode)
        // The status is still Free, so opening the paywall did not change it.
        assertTrue(runBlocking { koin.get<GetPremiumStatusUseCase>()().first() } is PremiumStatus.Free)
    }

    @Test
    fun aPurchaseSavesTheStatusTellsTheScreensAndUnlocksTheDarkTheme() {
        // Subscribing to an offer saves the status and answers with OnSubscriptionSaved, which
        // carries the same status back.
        val premium = PremiumViewModel(koin.get())
        val effects = premium.recordEffects()
        // The current time is used only so the time field can be compared afterwards.
        val bought = PremiumStatus.Premium(System.currentTimeMillis())
        premium.sendEvent(PremiumEvent.OnSubscribeToOffer(bought))
        waitUntil { effects.isNotEmpty() }
        assertEquals(bought, (effects.single() as PremiumEffect.OnSubscriptionSaved).premiumStatus)
        // A separate DataViewModel, built after the purchase, sees the saved status with the same
        // time.
        val data = DataViewModel(koin.get(), koin.get(), koin.get())
        waitUntil { data.premiumState.value is PremiumStatus.Premium }
        assertEquals(bought.time, data.premiumState.value.time)

        // A More view model built after the purchase reads the Premium status, so DARK now yields
        // UpdateTheme instead of the paywall and the theme is saved.
        val vm = more()
        waitUntil { vm.stateUi.value.userSettingsInfo.premiumStatus is PremiumStatus.Premium }
        assertEquals(ThemeMode.DARK, vm.effectOf<MoreEffect.UpdateTheme>(MoreEvent.OnNewThemeSelected(ThemeMode.DARK)).themeMode)
        // The saved theme is polled for, because the save may finish after the effect is seen.
        waitUntil { settings().themeMode == ThemeMode.DARK }
    }

    @Test
    fun premiumInfoShowsUntilWhenTheSubscriptionRuns() {
        // A fixed timestamp in milliseconds, saved directly through the use case instead of
        // through a purchase.
        val time = 1_780_000_000_000
        runBlocking { koin.get<SavePremiumStatusUseCase>()(PremiumStatus.Premium(time)).first() }
        val vm = more()
        waitUntil { vm.stateUi.value.userSettingsInfo.premiumStatus is PremiumStatus.Premium }
        // For a paying user the same subscription event opens premium info instead of the paywall,
        // and the effect carries the saved time.
        val info = vm.effectOf<MoreEffect.NavigateToPremiumInfo>(MoreEvent.OnAccountSubscriptionUpdate)
        assertEquals(time, info.date)
        // The expected text comes from the same formatter and format, so this checks which format
        // the info screen uses, not the wording of the date.
        assertEquals(DateTimeFormatter.formatLongDate(time, DateTimeFormatter.FormatTo.MONTH_DAY_YEAR),
            PremiumInfoViewModel(info.date).stateUi.value.untilDate)
    }

    @Test
    fun theAccountRowOpensLogInWhenLoggedOutAndPersonalInfoWhenLoggedIn() {
        // When logged out, the account row leads to login; a view model built after signing up
        // leads to personal info instead.
        more().sends(MoreEvent.OnAccount, MoreEffect.NavigateToLogin)
        signUp()
        val vm = more()
        // getUser is called explicitly, and the wait confirms the user is loaded before the
        // account event is sent; the full registered name is what lands in firstName.
        vm.getUser()
        waitUntil { vm.stateUi.value.userSettingsInfo.firstName == "Ann Lee" }
        vm.sends(MoreEvent.OnAccount, MoreEffect.NavigateToPersonalInfo)
    }

    @Test
    fun personalInfoEditsTheNameButNotToABlankOne() {
        signUp()
        val info = PersonalInfoViewModel(koin.get(), koin.get(), koin.get())
        waitUntil { info.stateUi.value.firstName == "Ann Lee" }
        val effects = info.recordEffects()
        // A name made only of spaces is sent and confirmed first, then a real one. Exactly one
        // ShowSuccess, together with the stored name, shows that the blank edit was refused and
        // the second one was kept.
        info.sendEvent(PersonalInfoEvent.OnInputNewName("  "))
        info.sendEvent(PersonalInfoEvent.OnDoneNewName)
        info.sendEvent(PersonalInfoEvent.OnInputNewName("Ann Sea"))
        info.sendEvent(PersonalInfoEvent.OnDoneNewName)
        waitUntil { PersonalInfoEffect.ShowSuccess in effects }
        assertEquals(1, effects.count { it == PersonalInfoEffect.ShowSuccess })
        assertEquals("Ann Sea", runBlocking { koin.get<GetUserUseCase>()().first().name })
    }

    @Test
    fun changePasswordRefusesAWrongCurrentOneThenLogsInWithTheNewOne() {
        signUp()
        val vm = ChangePasswordViewModel(koin.get())
        val effects = vm.recordEffects()
        // Sends the current password, the new one twice and then OnChange, in that order, so every
        // field is set before the change is requested.
        fun change(current: String) = listOf(
            ChangePasswordEvent.OnCurrentPassword(current), ChangePasswordEvent.OnNewPassword("lighthouse2"),
            ChangePasswordEvent.OnConfirmNewPassword("lighthouse2"), ChangePasswordEvent.OnChange,
        ).forEach(vm::sendEvent)
        change("wrong-one")
        waitUntil { effects.any { it is ChangePasswordEffect.Error } }
        // The server's message is passed through in the error, and the refused attempt emitted no
        // NavigateBack.
        assertEquals("The old password is wrong", effects.filterIsInstance<ChangePasswordEffect.Error>().single().error.message)
        assertFalse(ChangePasswordEffect.NavigateBack in effects)

        change("harbour1")
        waitUntil { ChangePasswordEffect.NavigateBack in effects }
        // After the change the old password is refused with the server's message, and the new one
        // logs in as the same user.
        val login = koin.get<LoginUseCase>()
        assertEquals("Wrong email or password", failure { login("ann@sea.example", "harbour1").first() })
        assertEquals("Ann Lee", runBlocking { login("ann@sea.example", "lighthouse2").first().name })
    }

    @Test
    fun aDeletedAccountCanNoLongerLogIn() {
        signUp()
        val info = PersonalInfoViewModel(koin.get(), koin.get(), koin.get())
        val effects = info.recordEffects()
        info.sendEvent(PersonalInfoEvent.OnDeleteRequest)
        // Asking to delete only raises the confirmation flag, and the flag is checked at once
        // without waiting.
        assertTrue(info.stateUi.value.isDeleteRequested)
        info.sendEvent(PersonalInfoEvent.OnDeleteRequestApproved)
        waitUntil { PersonalInfoEffect.NavigateToHomeScreen in effects }
        // Approval clears the flag, and the old credentials no longer log in afterwards.
        assertFalse(info.stateUi.value.isDeleteRequested)
        assertEquals("Wrong email or password", failure { koin.get<LoginUseCase>()("ann@sea.example", "harbour1").first() })
    }

    @Test
    fun logOutAsksFirstThenLeavesTheAccount() {
        signUp()
        val vm = more()
        // The first request only shows the dialog; approval emits Logout, hides the dialog and
        // leaves the user logged out.
        vm.sendEvent(MoreEvent.OnLogoutRequest)
        assertTrue(vm.stateUi.value.isLogoutDialogVisible)
        vm.sends(MoreEvent.OnLogoutRequestApproved, MoreEffect.Logout)
        assertFalse(vm.stateUi.value.isLogoutDialogVisible)
        // GetIsLoggedInUseCase answers directly with a Boolean, not with a flow.
        assertFalse(koin.get<GetIsLoggedInUseCase>()())
    }

    @Test
    fun supportRowsHandOffAndLegalRowsOpenTheWebView() {
        val vm = more()
        // Rate us and feedback only emit their own effects, while terms and privacy carry the page
        // address.
        vm.sends(MoreEvent.OnOptionItem(MoreUiDataTypes.RATE_US), MoreEffect.NavigateToRateUs)
        vm.sends(MoreEvent.OnOptionItem(MoreUiDataTypes.FEEDBACK), MoreEffect.NavigateToFeedback)
        val terms = vm.effectOf<MoreEffect.NavigateToTermsOfUse>(MoreEvent.OnOptionItem(MoreUiDataTypes.TERMS_OF_USE))
        val privacy = vm.effectOf<MoreEffect.NavigateToPrivacyPolicy>(MoreEvent.OnOptionItem(MoreUiDataTypes.PRIVACY_POLICY))
        // The web view state keeps the address and the title it was given.
        val page = WebViewViewModel(privacy.url, app.getString(R.string.label_privacy_policy)).stateUi.value
        assertEquals(listOf("https://company-site.example/terms", "https://company-site.example/privacy", "Privacy Policy"),
            listOf(terms.url, page.url, page.pageTitle))
    }

    @Test
    fun widgetsPreviewShowsTheSampleStationFromTheBackend() {
        val vm = more()
        // The row only emits its navigation effect. The preview view model is built separately
        // with the page type and loads a station from the server.
        vm.sends(MoreEvent.OnOptionItem(MoreUiDataTypes.WITH_WAVE), MoreEffect.NavigateToWithWave)
        val preview = WidgetsPreviewViewModel(WidgetsPreviewType.WITH_WAVE, koin.get())
        waitUntil { preview.stateUi.value.station != null }
        val station = preview.stateUi.value.station!!
        assertEquals(WidgetsPreviewType.WITH_WAVE, preview.stateUi.value.pageType)
        // The station the server returns for the preview is identified by its code, and it has at
        // least one extreme point.
        assertEquals("PALG", station.code)
        assertTrue(station.extremePoints!!.isNotEmpty())
    }
}
