/*
 * Holds the settings bottom sheet's state and turns its UI events into navigation effects or saved
 * settings changes. Choosing an entry emits an effect carrying the current value for that entry.
 * Choosing a new value saves a copy of the current settings with that one field changed. After
 * each save, the settings are read back into state. Loading starts once, at construction.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings

import nextstack.org.common.models.settings.Settings
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.settings.model.SettingsEntries
import nextstack.org.tidesweather.ui.screens.detail.settings.states.SettingsBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.detail.settings.states.SettingsBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.detail.settings.states.SettingsBottomSheetState

/**
 * Settings are read and written only through the two injected use cases; the view model keeps the
 * last loaded copy inside its state.
 */
class SettingsBottomSheetViewModel(
    private val getSettingsUseCase: GetSettingsUseCase,
    private val saveSettingsUseCase: SaveSettingsUseCase,
) : BaseViewModel<SettingsBottomSheetState, SettingsBottomSheetEffect, SettingsBottomSheetEvent>(
    SettingsBottomSheetState.initial
) {
    /**
     * Until this first load finishes, stateUi holds SettingsBottomSheetState.initial, so events
     * that arrive earlier compare against and navigate with the initial settings.
     */
    init {
        subscribeForSettings()
    }

    override fun sendEvent(event: SettingsBottomSheetEvent) {
        when (event) {
            is SettingsBottomSheetEvent.OnSelectItem -> when (event.settingsEntries) {
                // Each navigation effect carries the value currently in state, read at the moment
                // of selection.
                SettingsEntries.WATER_LEVEL -> {
                    sendEffect(
                        SettingsBottomSheetEffect.NavigateToWaterLevel(
                            waterLevelFormatTypes = stateUi.value.settings.waterLevelFormat
                        )
                    )
                }
                SettingsEntries.DATUM -> {
                    sendEffect(
                        SettingsBottomSheetEffect.NavigateToDatum(
                            datumTypes = stateUi.value.settings.datum
                        )
                    )
                }
                SettingsEntries.TIME_FORMAT -> {
                    sendEffect(
                        SettingsBottomSheetEffect.NavigateToTimeFormat(
                            timeFormatTypes = stateUi.value.settings.timeFormat
                        )
                    )
                }
            }
            // Only emits an effect; state and stored settings are left unchanged.
            SettingsBottomSheetEvent.OnDatumInfoClicked -> {
                sendEffect(SettingsBottomSheetEffect.ShowDatumInfo)
            }
            is SettingsBottomSheetEvent.OnNewDatumSelected -> {
                // Each selection is saved only when it differs from the stored field; choosing the
                // datum already in state triggers no save and no SettingsUpdated effect.
                if (event.datumTypes != stateUi.value.settings.datum) {
                    updateSettings(
                        stateUi.value.settings.copy(datum = event.datumTypes)
                    )
                }
            }
            is SettingsBottomSheetEvent.OnNewTimeFormatSelected -> {
                if (event.timeFormatTypes != stateUi.value.settings.timeFormat) {
                    updateSettings(
                        stateUi.value.settings.copy(timeFormat = event.timeFormatTypes)
                    )
                }
            }
            is SettingsBottomSheetEvent.OnNewWaterLevelSelected -> {
                if (event.waterLevelFormatType != stateUi.value.settings.waterLevelFormat) {
                    updateSettings(
                        stateUi.value.settings.copy(waterLevelFormat = event.waterLevelFormatType)
                    )
                }
            }
            is SettingsBottomSheetEvent.OnNewSpeedSelected -> {
                if (event.speedFormatType != stateUi.value.settings.speedFormat) {
                    updateSettings(
                        stateUi.value.settings.copy(speedFormat = event.speedFormatType)
                    )
                }
            }
            is SettingsBottomSheetEvent.OnNewWindSpeedSelected -> {
                if (event.windSpeedFormat != stateUi.value.settings.windSpeedFormat) {
                    updateSettings(
                        stateUi.value.settings.copy(windSpeedFormat = event.windSpeedFormat)
                    )
                }
            }
            is SettingsBottomSheetEvent.OnNewTemperatureSelected -> {
                if (event.temperatureFormat != stateUi.value.settings.temperatureFormat) {
                    updateSettings(
                        stateUi.value.settings.copy(temperatureFormat = event.temperatureFormat)
                    )
                }
            }
        }
    }

    /**
     * Saves first and only then reads the settings back, so state takes what the read returns
     * rather than the in-memory copy. SettingsUpdated is sent before that read and before the
     * state changes, so a listener can see the effect while stateUi still shows the old settings.
     */
    private fun updateSettings(settings: Settings) {
        launchOnIO(
            false,
            action = {
                saveSettingsUseCase(settings)
                sendEffect(SettingsBottomSheetEffect.SettingsUpdated)
                getSettingsUseCase()
            },
            onSuccess = {state ->
                obtainState {
                    // The value that was read back is passed as the first positional argument of
                    // the state's copy; the other fields keep their values.
                    it.copy(state)
                }
            }
        )
    }

    /**
     * Runs getSettingsUseCase once through launchOnIO and merges its result into state the same
     * way updateSettings does.
     */
    private fun subscribeForSettings() {
        launchOnIO(
            false,
            action = { getSettingsUseCase() },
            onSuccess = {
                obtainState { state ->
                    state.copy(it)
                }
            }
        )
    }
}
