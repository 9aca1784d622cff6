/*
 * Shows the "more" settings screen inside a ComposeView and turns the view model's one-off effects
 * into navigation, theme changes, widget refreshes, external intents and snackbars. The view model
 * produces every effect, and collectEffects handles them: each branch either navigates directly or
 * calls a private helper that builds a directions object and navigates. Picker screens reply
 * through keyed results, which are turned back into typed settings values and sent to the view
 * model as events. onResume and configuration changes re-check status and rebuild the localized
 * items, so the screen reflects changes made on other screens or by a locale switch.
 */
package nextstack.org.tidesweather.ui.screens.more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.ComposeView
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.TimeZoneTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.base.MainDestination
import nextstack.org.tidesweather.ui.model.ResultTypes
import nextstack.org.tidesweather.ui.model.SelectableItem
import nextstack.org.tidesweather.ui.screens.more.manager.MoreOptionsDataManager
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import nextstack.org.tidesweather.ui.screens.more.states.MoreEffect.*
import nextstack.org.tidesweather.ui.screens.more.states.MoreEvent.*
import nextstack.org.tidesweather.ui.screens.wigdetspreview.model.WidgetsPreviewType
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.analytics.model.AnalyticsEvent
import nextstack.org.tidesweather.ui.utils.extension.updateAllWidgets
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreFragment : BaseFragment(), MainDestination {

    /**
     * The Compose content and the effect collector both use this one fragment-scoped instance, so
     * they share the same state.
     */
    private val viewModel: MoreViewModel by viewModel()
    /**
     * Used here only to log that the paywall is shown.
     */
    private val eventManager by inject<EventManager>()

    /**
     * No layout is inflated; the whole UI is MoreScreen, driven by the same view model the effects
     * come from.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                MoreScreen(viewModel)
            }
        }
    }

    /**
     * BaseFragment calls this hook to load data; here it only asks the view model for the user.
     */
    override fun getInitialData() {
        viewModel.getUser()
    }

    /**
     * Runs each time the screen comes back to the foreground, for example after a picker or
     * premium screen closes, so status and translated labels are read again.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkStatus()
        viewModel.refreshLocalizedItems()
    }

    /**
     * If a configuration change such as a locale switch does not recreate the fragment, labels
     * would stay in the old language, so the localized items are rebuilt here as well.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel.refreshLocalizedItems()
    }

    override fun collectEffects() {
        onEach(viewModel.stateEffect) {
            when (it) {
                NavigateBack -> navigateUp()
                // After logout this screen is opened again through navigateToClearKeepingMain, so
                // it is rebuilt from the logged-out state.
                Logout -> {
                    MoreFragmentDirections.actionToMoreFragment().apply {
                        navigateToClearKeepingMain(this)
                    }
                }

                NavigateToPersonalInfo -> {
                    MoreFragmentDirections.actionToPersonalInfoFragment().apply {
                        navigateTo(this)
                    }
                }

                is NavigateToPremium -> {
                    // The analytics event is sent before navigating, so the paywall view is logged
                    // with the entry point the view model attached to the effect.
                    eventManager.sendEvent(AnalyticsEvent.More.PaywallShown(it.entryPoint))
                    MoreFragmentDirections.actionToPremiumFragment().apply {
                        navigateTo(this)
                    }
                }

                is NavigateToPremiumInfo -> {
                    MoreFragmentDirections.actionToPremiumInfoFragment(it.date).apply {
                        navigateTo(this)
                    }
                }

                is NavigateToNearestTides -> {
                    // The slider's title and description depend on whether recent stations exist.
                    navToPickNearestCount(it.nearestCount, it.hasRecentStations)
                }

                is NavigateToSpeed -> {
                    navToPickSpeed(it.speedFormatTypes)
                }

                is NavigateToWaterLevel -> {
                    navToPickWaterLevel(it.waterLevelFormatTypes)
                }

                is NavigateToTemperature -> {
                    navToPickTemperature(it.temperatureFormat)
                }

                is NavigateToDatum -> {
                    navToPickDatum(it.datumTypes)
                }

                is NavigateToTimeZone -> {
                    navToPickTimeZone(it.timeZoneTypes)
                }

                is NavigateToTimeFormat -> {
                    navToPickTimeFormat(it.timeFormatTypes)
                }

                is NavigateToAppLanguage -> {
                    navToPickAppLanguage(it.current)
                }

                NavigateToWithSolunar -> {
                    navToWidgetsPreview(WidgetsPreviewType.WITH_SOLUNAR)
                }

                NavigateToWithWave -> {
                    navToWidgetsPreview(WidgetsPreviewType.WITH_WAVE)
                }

                NavigateToAboutUs -> {
                }

                NavigateToRateUs -> navigateToAppStorePage()
                NavigateToFeedback -> sendEmail()
                // context is null once the fragment is detached, and then the widget update is
                // skipped.
                UpdateWidget -> context?.updateAllWidgets()

                is Error -> snackbar(it.errorStates.message)
                is Loading -> loadingVisibility(it.loadingState.isVisible)
                is NavigateToPrivacyPolicy -> navigateToPrivacyPolicy(it.url)
                is NavigateToTermsOfUse -> navigateToTermsOfUse(it.url)
                NavigateToLogin -> {
                    MoreFragmentDirections.actionToLoginFragment().apply {
                        navigateTo(this)
                    }
                }

                is UpdateTheme -> {
                    // setDefaultNightMode changes the mode for the whole app; this screen is then
                    // popped and opened again so it is shown under the new mode.
                    when (it.themeMode) {
                        ThemeMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        ThemeMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }
                    navigateUp()
                    MoreFragmentDirections.actionToMoreFragment().apply {
                        navigateTo(this)
                    }
                }
            }
        }

        // Only ResultTypes.UPDATE posted under its own key triggers a status refresh; any other
        // value is ignored.
        getResult<ResultTypes>(key = ResultTypes.UPDATE.key) {
            if (it == ResultTypes.UPDATE) {
                viewModel.checkStatus()
            }
        }

        // Registered without an explicit key; the Int it receives is forwarded as the new
        // nearest-stations count.
        getResult<Int> {
            viewModel.sendEvent(OnNewNearestCountSelected(it))
        }

        // The keys must match the ones the selection sheet posts results under; each item's id is
        // mapped back to its enum with from.
        getResult<SelectableItem>("WindSpeedFormat") {
            viewModel.sendEvent(OnNewWindSpeedSelected(SpeedFormatTypes.from(it.id)))
        }

        getResult<SelectableItem>(key = "TemperatureFormat") {
            viewModel.sendEvent(OnNewTemperatureSelected(TemperatureFormatTypes.from(it.id)))
        }

        getResult<SelectableItem>(key = WaterLevelFormatTypes::class.java.simpleName) {
            viewModel.sendEvent(OnNewWaterLevelSelected(WaterLevelFormatTypes.from(it.id)))
        }

        // Time format ids are parsed as Int, and a non-numeric id falls back to 0 instead of
        // throwing.
        getResult<SelectableItem>(key = TimeFormatTypes::class.java.simpleName) {
            viewModel.sendEvent(OnNewTimeFormatSelected(TimeFormatTypes.from(it.id.toIntOrNull() ?: 0)))
        }

        getResult<SelectableItem>(key = TimeZoneTypes::class.java.simpleName) {
            viewModel.sendEvent(OnNewTimeZoneSelected(TimeZoneTypes.from(it.id)))
        }

        getResult<SelectableItem>(key = DatumTypes::class.java.simpleName) {
            viewModel.sendEvent(OnNewDatumSelected(DatumTypes.from(it.id)))
        }
    }

    /**
     * The language sheet starts from the value returned by AppLanguage.selectableCurrent().
     */
    private fun navToPickAppLanguage(current: AppLanguage) {
        MoreFragmentDirections.actionToAppLanguageBottomSheetFragment(AppLanguage.selectableCurrent())
            .apply {
                navigateTo(this)
            }
    }

    /**
     * Each picker helper follows the same steps: MoreOptionsDataManager builds the option list
     * with the current value passed in, the list is turned into an array for the navigation
     * argument, and a localized title is added.
     */
    private fun navToPickSpeed(windSpeedFormat: SpeedFormatTypes) {
        MoreFragmentDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getWindSpeedData(windSpeedFormat).toTypedArray(),
            getString(R.string.label_wind_speed)
        ).apply {
            navigateTo(this)
        }
    }

    private fun navToPickWaterLevel(waterLevelFormatTypes: WaterLevelFormatTypes) {
        // ::getString is passed so the manager can turn resource ids into localized option labels.
        MoreFragmentDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getWaterLevelsData(waterLevelFormatTypes, ::getString).toTypedArray(),
            getString(R.string.label_water_level)
        ).apply {
            navigateTo(this)
        }
    }

    private fun navToPickTemperature(temperatureFormat: TemperatureFormatTypes) {
        MoreFragmentDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getTemperatureData(temperatureFormat).toTypedArray(),
            getString(R.string.label_temperature)
        ).apply {
            navigateTo(this)
        }
    }

    private fun navToPickDatum(datumTypes: DatumTypes) {
        MoreFragmentDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getDatumData(datumTypes, ::getString).toTypedArray(),
            getString(R.string.label_datum)
        ).apply {
            navigateTo(this)
        }
    }

    private fun navToPickTimeZone(timeZoneTypes: TimeZoneTypes) {
        MoreFragmentDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getTimeZonesData(timeZoneTypes).toTypedArray(),
            getString(R.string.label_time_zone)
        ).apply {
            navigateTo(this)
        }
    }

    private fun navToPickTimeFormat(timeFormatTypes: TimeFormatTypes) {
        MoreFragmentDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getTimeFormatData(timeFormatTypes, ::getString).toTypedArray(),
            getString(R.string.label_time_format)
        ).apply {
            navigateTo(this)
        }
    }

    private fun navToWidgetsPreview(pageType: WidgetsPreviewType) {
        // The page type goes in through a setter on the directions object, so one destination
        // serves both widget previews.
        MoreFragmentDirections.actionToWidgetsPreviewFragment().setPageType(pageType).apply {
            navigateTo(this)
        }
    }

    private fun navToPickNearestCount(nearestCount: Int, hasRecentStations: Boolean) {
        // The slider runs from 1 to 20; for example, nearestCount 5 with hasRecentStations true
        // opens it at 5 with the recent-tides title and description.
        MoreFragmentDirections.actionToSliderBottomSheetFragment(
            getString(if (hasRecentStations) R.string.label_recent_tides else R.string.label_nearest_tides),
            getString(R.string.label_items_count),
            getString(
                if (hasRecentStations) R.string.label_this_number_shows_you_recent_tides_count else R.string.label_this_number_shows_you_nearest_tides_count
            ),
            nearestCount,
            1.0f,
            20.0f
        ).apply {
            navigateTo(this)
        }
    }

    /**
     * The market: scheme is tried first because a store app can handle it; if nothing handles it,
     * the web page is tried; if that fails too, nothing opens and no error is shown.
     */
    private fun navigateToAppStorePage() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(URI_TO_RATE_APP_DETAIL + activity?.packageName)))
        } catch (anfe: ActivityNotFoundException) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(URI_TO_RATE_APP_STORE + activity?.packageName)))
            } catch (_: ActivityNotFoundException) {
                // No app can open the store page either, so nothing is opened.
            }
        }
    }

    private fun sendEmail() {
        val addresses = arrayOf("support@helpdesk.example")
        // ACTION_SENDTO with a mailto: URI limits the possible handlers to email apps, and the
        // recipient goes in EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(MAIL_TO)
        intent.putExtra(Intent.EXTRA_EMAIL, addresses)
        val chooser = Intent.createChooser(intent, getString(R.string.label_choose_one_application))
        // The plain intent is checked, not the chooser: a chooser intent always resolves to the
        // system chooser, so only the plain intent shows whether an email app exists.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(chooser)
        } else {
            // With no email app installed, a snackbar asks the user to try later instead of
            // opening an empty chooser.
            snackbar(getString(R.string.label_try_later_email), false)
        }
    }

    private fun navigateToPrivacyPolicy(url: String) {
        // Both legal pages reuse the web view screen and differ only in the URL from the effect
        // and the title.
        MoreFragmentDirections.actionToWebViewFragment(
            url,
            getString(R.string.label_privacy_policy),
        ).apply {
            navigateTo(this)
        }
    }

    private fun navigateToTermsOfUse(url: String) {
        MoreFragmentDirections.actionToWebViewFragment(
            url,
            getString(R.string.label_terms_of_use)
        ).apply {
            navigateTo(this)
        }
    }

    /**
     * The two store prefixes need the package name appended; MAIL_TO is used as a bare scheme with
     * no recipient in the URI.
     */
    companion object {
        private const val MAIL_TO = "mailto:"
        private const val URI_TO_RATE_APP_DETAIL = "market://details?id="
        private const val URI_TO_RATE_APP_STORE = "http://play.google.com/store/apps/details?id="
    }
}
