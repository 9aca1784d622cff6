/*
 * Holds the widgets preview screen state: the constructor seeds the initial state with the given
 * page type, and construction at once starts loading details for one fixed station. Each result is
 * written into state. UI events only map to navigation effects, back or to search.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import nextstack.org.common.models.station.Station
import nextstack.org.domain.usecases.getstationdetails.GetCurrentStationDetailsUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.wigdetspreview.model.WidgetsPreviewType
import nextstack.org.tidesweather.ui.screens.wigdetspreview.states.WidgetsPreviewEffect
import nextstack.org.tidesweather.ui.screens.wigdetspreview.states.WidgetsPreviewEvent
import nextstack.org.tidesweather.ui.screens.wigdetspreview.states.WidgetsPreviewState

class WidgetsPreviewViewModel(
    pageType: WidgetsPreviewType,
    private val getCurrentStationDetailsUseCase: GetCurrentStationDetailsUseCase,
) :
    BaseViewModel<WidgetsPreviewState, WidgetsPreviewEffect, WidgetsPreviewEvent>(
        initialState = WidgetsPreviewState.initial.copy(pageType = pageType),
    ) {
    init {
        // Runs during construction, so loading starts before any event arrives, and the station
        // field keeps its initial value until the first result.
        loadDefaultStation()
    }

    private fun loadDefaultStation(){
        // The station is built from fixed values. The catch logs the failure and rethrows it, so
        // the error still leaves the flow and is not swallowed.
        launchOnIO(
            action = {
                val station = Station(code = null, latitude = 0.02, longitude = 6.51, distance = null, id = "62cd71699b4dc762d396f39b", title = "Porto Alegre", isFavorite = false)
                getCurrentStationDetailsUseCase(station).flowOn(Dispatchers.IO).catch { it.printStackTrace(); throw it }
            },
            onSuccess = {station ->
                obtainState {
                   // Only the station changes; copy keeps pageType and the other fields.
                   it.copy(
                        station = station
                    )
                }
            }
        )
    }
    override fun sendEvent(event: WidgetsPreviewEvent) {
        // Neither event touches state; each becomes a one-shot effect.
        when (event) {
        WidgetsPreviewEvent.OnBack -> {
        sendEffect(WidgetsPreviewEffect.NavigateBack)
        }
        WidgetsPreviewEvent.OnLocation -> {
            sendEffect(WidgetsPreviewEffect.NavigateToSearch)
        }
    }
}
}
