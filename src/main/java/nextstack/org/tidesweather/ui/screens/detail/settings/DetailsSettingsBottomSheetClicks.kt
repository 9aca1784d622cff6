/*
 * Groups the callbacks for the details settings bottom sheet into one object, one per user action;
 * the selection callbacks receive the chosen setting value.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings

import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes

/**
 * Each callback defaults to an empty lambda, so callers pass only the handlers they need and any
 * unset action is ignored.
 */
class DetailsSettingsBottomSheetClicks(
  val onClose: () -> Unit = { },
  val onSpeedSelected: (SpeedFormatTypes) -> Unit = { },
  val onWindSpeedSelected: (SpeedFormatTypes) -> Unit = { },
  val onDatumSelected: (DatumTypes) -> Unit = { },
  val onDatumInfoClick: () -> Unit = { },
  val onTimeFormatSelected: (TimeFormatTypes) -> Unit = { },
  val onWaterLevelSelected: (WaterLevelFormatTypes) -> Unit = { },
  val onTemperatureSelected: (TemperatureFormatTypes) -> Unit = { },
)
