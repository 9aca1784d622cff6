/*
 * Shows the settings sheet as Compose content inside a bottom-sheet dialog and turns the view
 * model's one-off effects into actions. Each effect opens a shared selectable-item picker,
 * refreshes the parent and widgets, or shows a datum info sheet. Picker results come back through
 * getResult listeners, which map the chosen item to an enum value and send it to the view model as
 * an event. The view model is created in onCreateView, so collectEffects must run after it.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.onEach
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import nextstack.org.tidesweather.ui.base.OnSettingsUpdateListener
import nextstack.org.tidesweather.ui.model.SelectableItem
import nextstack.org.tidesweather.ui.screens.detail.settings.states.SettingsBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.detail.settings.states.SettingsBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.more.manager.MoreOptionsDataManager
import nextstack.org.tidesweather.ui.utils.extension.updateAllWidgets
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingsBottomSheetFragment : BaseBottomSheetDialogFragment() {

   /**
    * Assigned in onCreateView. The getResult callbacks also read it later, when a picker returns a
    * value.
    */
   private lateinit var viewModel: SettingsBottomSheetViewModel

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): ComposeView {
      // Get the ViewModel instance from Koin
      viewModel = getViewModel()

      return ComposeView(requireContext()).apply {
         setContent {
            // The sheet gets the view model to read state and send events. Its close action
            // dismisses this dialog.
            DetailsSettingsBottomSheet(
               model = viewModel,
               onClose = { dismiss() }
            )
         }
      }
   }

   override fun collectEffects() {
      // Effects are collected only once a view exists. FlowObserver is tied to viewLifecycleOwner,
      // so collection ends when the view is destroyed.
      if (view != null && isAdded) {
         val effects = viewModel.stateEffect
            .onEach { effect ->
               when (effect) {
                  // A null effect needs no action and is ignored.
                  null -> Unit
                  is SettingsBottomSheetEffect.NavigateToWaterLevel -> navToPickWaterLevel(effect.waterLevelFormatTypes)
                  is SettingsBottomSheetEffect.NavigateToTimeFormat -> navToPickTimeFormat(effect.timeFormatTypes)
                  is SettingsBottomSheetEffect.NavigateToDatum -> navToPickDatum(effect.datumTypes)
                  SettingsBottomSheetEffect.SettingsUpdated -> updateViews()
                  SettingsBottomSheetEffect.ShowDatumInfo -> showDatumInfo()
               }
            }
         FlowObserver(viewLifecycleOwner, effects)
      }

      // Each picker result is registered under the simple class name of its enum type. The picked
      // SelectableItem id is converted back into that enum.
      getResult(WaterLevelFormatTypes::class.java.simpleName) { data: SelectableItem ->
         viewModel.sendEvent(SettingsBottomSheetEvent.OnNewWaterLevelSelected(WaterLevelFormatTypes.from(data.id)))
      }

      // Time format ids are parsed as integers. A non-numeric id such as "abc" falls back to
      // TimeFormatTypes.from(0).
      getResult(TimeFormatTypes::class.java.simpleName) { data: SelectableItem ->
         viewModel.sendEvent(SettingsBottomSheetEvent.OnNewTimeFormatSelected(TimeFormatTypes.from(data.id.toIntOrNull() ?: 0)))
      }

      getResult(DatumTypes::class.java.simpleName) { data: SelectableItem ->
         viewModel.sendEvent(SettingsBottomSheetEvent.OnNewDatumSelected(DatumTypes.from(data.id)))
      }
   }

   /**
    * Builds the picker list with the current value marked as selected, resolving labels through
    * getString. The picker gets a title too.
    */
   private fun navToPickWaterLevel(selected: WaterLevelFormatTypes) {
      findNavController().navigate(
         NavGraphDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getWaterLevelsData(selected) { getString(it) }.toTypedArray(),
            getString(R.string.label_water_level)
         )
      )
   }

   private fun navToPickDatum(selected: DatumTypes) {
      findNavController().navigate(
         NavGraphDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getDatumData(selected) { getString(it) }.toTypedArray(),
            getString(R.string.label_datum)
         )
      )
   }

   private fun navToPickTimeFormat(selected: TimeFormatTypes) {
      findNavController().navigate(
         NavGraphDirections.actionToSelectableBottomSheetFragment(
            MoreOptionsDataManager.getTimeFormatData(selected) { getString(it) }.toTypedArray(),
            getString(R.string.label_time_format)
         )
      )
   }

   /**
    * Only a parent that implements OnSettingsUpdateListener is told to refresh. Widgets are
    * skipped when the fragment has no context.
    */
   private fun updateViews() {
      (parentFragment as? OnSettingsUpdateListener)?.onSettingsUpdated()
      context?.updateAllWidgets()
   }

   private fun showDatumInfo() {
      // The tag check keeps a repeated ShowDatumInfo effect from stacking a second info sheet.
      if (childFragmentManager.findFragmentByTag(DATUM_INFO_TAG) == null) {
         DatumInfoBottomSheetFragment().show(childFragmentManager, DATUM_INFO_TAG)
      }
   }

   companion object {
      private const val DATUM_INFO_TAG = "DatumInfoBottomSheet"
   }
}
