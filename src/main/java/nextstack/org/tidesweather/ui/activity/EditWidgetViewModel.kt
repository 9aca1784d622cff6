/*
 * View model for a widget's station picker: it searches stations as the user types, pages through
 * the results and saves the chosen station for one widget. The search text, the result list, the
 * page number and the end flag all live in the shared UI state, which the search and the paginator
 * both read and write. A new search resets the page to 0, and later LoadNext events continue from
 * it. setWidgetId must be called before a selection, or the selection is ignored.
 */
package nextstack.org.tidesweather.ui.activity

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.Settings
import nextstack.org.domain.review.WidgetReviewTriggerManager
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.domain.usecases.searchstations.SearchStationsUseCase
import nextstack.org.tidesweather.ui.activity.states.EditWidgetEffect
import nextstack.org.tidesweather.ui.activity.states.EditWidgetEvent
import nextstack.org.tidesweather.ui.activity.states.EditWidgetState
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.utils.paging.DefaultPaginator
import nextstack.org.tidesweather.ui.widgets.WidgetHelper

class EditWidgetViewModel(
    private val context: Context,
    private val searchStationsUseCase: SearchStationsUseCase,
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val saveSettingsUseCase: SaveSettingsUseCase,
    @VisibleForTesting internal val widgetReviewTriggerManager: WidgetReviewTriggerManager,
) : BaseViewModel<EditWidgetState, EditWidgetEffect, EditWidgetEvent>(EditWidgetState.initial) {

    @VisibleForTesting
    internal var widgetId: Int = -1
    internal val widgetHelper = WidgetHelper(context)

    fun setWidgetId(id: Int) {
        this.widgetId = id
    }

    override fun sendEvent(event: EditWidgetEvent) {
        when (event) {
            is EditWidgetEvent.OnInputNewSearch -> {
                // The text is stored before the launch because updateSearch reads it from the
                // state after its delay.
                obtainState { it.copy( inputSearch = event.search) }
                viewModelScope.launch {
                    updateSearch()
                }
            }

            is EditWidgetEvent.OnTideItem -> {
                viewModelScope.launch {
                    // A station with a null id is ignored, and no effect is sent.
                    event.station.id?.let {
                        if (widgetId != -1) {
                            widgetHelper.saveWidgetStation(widgetId, it)
                            // Notify the review trigger for premium users
                            if (isPremiumUser()) {
                                widgetReviewTriggerManager.onWidgetConfigured()
                            }
                            // Sent only after the station has been saved for this widget.
                            sendEffect(EditWidgetEffect.Success)
                        }
                    }
                }
            }

            is EditWidgetEvent.OnClear -> obtainState { it.copy(stations = emptyList()) }
            is EditWidgetEvent.LoadNext -> loadNext()
        }
    }

    private fun updateSettings(settings: Settings) {
        // Saves the settings, then reads them back off the main thread, and sends Success once
        // that finishes, without using the result.
        launchOnIO(false, {
            saveSettingsUseCase.invoke(settings)
            getSettingsUseCase()
        }, {
            sendEffect(EditWidgetEffect.Success)
        })
    }

    private fun loadNext() {
        viewModelScope.launch {
            paginator.loadNextItems()
        }
    }

    private suspend fun updateSearch() {
        // Each keystroke waits 500 ms and then reads the current text, so text typed during the
        // wait is what gets searched.
        delay(500)
        if (stateUi.value.inputSearch.isEmpty()) {
            obtainState { it.copy(stations = emptyList()) }
        } else {
            search()
        }
    }

    private fun search() {
        // The page is reset here so that the next LoadNext asks for page 1, since page 0 is
        // fetched below and replaces the list rather than merging into it.
        obtainState { it.copy(page = 0, endReached = false) }
        launchOnIO(false, {
            searchStationsUseCase(stateUi.value.inputSearch, 0)
        },  { stations ->
            obtainState { it.copy(stations = stations) }
        })
    }

    /**
     * initialKey is taken from the state when the view model is built, while each request uses the
     * search text current at that moment.
     */
    private val paginator = DefaultPaginator(
        initialKey = stateUi.value.page,
        onLoadUpdated = {

        },
        onRequest = { nextPage ->
            searchStationsUseCase.invoke(stateUi.value.inputSearch, nextPage)
        },
        getNextKey = {
            stateUi.value.page + 1
        },
        onError = {
            sendEffect(EditWidgetEffect.Error(ErrorStates.ErrorWithMessage(it?.message)))
        },
        onSuccess = { items, newKey ->
            obtainState {
                // Keeps the first station for each id, so ids [1,2] plus [2,3] give [1,2,3], and
                // all null ids count as a single id.
                val newSet = (it.stations+items).distinctBy { x -> x.id }
                // An empty page marks the end of the results.
                it.copy(stations = newSet, page = newKey, endReached = items.isEmpty())
            }
        }
    )

    /**
     * Helper function to check if the current user is a premium subscriber
     */
    internal suspend fun isPremiumUser(): Boolean {
        // Only the first status emitted is checked, and an empty flow gives null, which counts as
        // not premium.
        return getPremiumStatusUseCase().firstOrNull() is PremiumStatus.Premium
    }
}
