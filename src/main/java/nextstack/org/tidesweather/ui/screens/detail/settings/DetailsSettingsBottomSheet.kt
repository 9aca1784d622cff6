/*
 * Shows a settings bottom sheet that reads the current Settings from a view model's state flow and
 * draws one section per unit preference: distance, wind speed, datum, time format, water level and
 * temperature. Each section turns the user's choice back into the matching enum value and passes
 * it to a callback. The top-level composable routes every callback to model.sendEvent with the
 * matching SettingsBottomSheetEvent. The sheet therefore keeps no selection state of its own and
 * redraws only when the view model emits new settings. Sections use one of two controls:
 * MultiToggleButton, whose localized string options are mapped back by string equality, or a
 * generic segmented control listing enum entries labelled by their value.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BottomSheetMain
import nextstack.org.tidesweather.ui.components.MultiToggleButton
import nextstack.org.tidesweather.ui.screens.detail.settings.states.SettingsBottomSheetEvent
import nextstack.org.tidesweather.ui.theme.darkerBackground
import nextstack.org.tidesweather.ui.theme.lightGrey5
import nextstack.org.tidesweather.ui.utils.extension.noRippleToggleable
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun DetailsSettingsBottomSheet(
    model: SettingsBottomSheetViewModel,
    onClose: () -> Unit
) {
    // collectAsState recomposes this sheet on every emission of stateUi. Selections below always
    // come from state.settings, so a tap shows as selected only after the view model publishes
    // updated settings.
    val state by model.stateUi.collectAsState()
    // The click bundle is rebuilt on each recomposition. Each lambda wraps the chosen value in its
    // event type; for example, picking a temperature unit sends OnNewTemperatureSelected(unit).
    // onClose is passed through without involving the model.
    val clicks = DetailsSettingsBottomSheetClicks(
        onClose = onClose,
        onSpeedSelected = { model.sendEvent(SettingsBottomSheetEvent.OnNewSpeedSelected(it)) },
        onWindSpeedSelected = { model.sendEvent(SettingsBottomSheetEvent.OnNewWindSpeedSelected(it)) },
        onDatumSelected = { model.sendEvent(SettingsBottomSheetEvent.OnNewDatumSelected(it)) },
        onDatumInfoClick = { model.sendEvent(SettingsBottomSheetEvent.OnDatumInfoClicked) },
        onTimeFormatSelected = { model.sendEvent(SettingsBottomSheetEvent.OnNewTimeFormatSelected(it)) },
        onWaterLevelSelected = { model.sendEvent(SettingsBottomSheetEvent.OnNewWaterLevelSelected(it)) },
        onTemperatureSelected = { model.sendEvent(SettingsBottomSheetEvent.OnNewTemperatureSelected(it)) }
    )

    BottomSheetMain {
        BottomSheetContent(state.settings, clicks)
    }
}

/**
 * Takes plain Settings and callbacks rather than the view model, which lets the preview render it
 * with Settings.default and a default DetailsSettingsBottomSheetClicks.
 */
@Composable
private fun BottomSheetContent(settings: Settings, clicks: DetailsSettingsBottomSheetClicks) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = MaterialTheme.spacing.large),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Sections appear in a fixed order separated by large spacers, with none after the last;
        // the column's bottom padding supplies the final gap.
        BottomSheetHeader(clicks.onClose)
        SpeedSettingSection(settings.speedFormat, clicks.onSpeedSelected)
        Spacer(Modifier.height(MaterialTheme.spacing.large))
        WindSpeedSettingSection(settings.windSpeedFormat, clicks.onWindSpeedSelected)
        Spacer(Modifier.height(MaterialTheme.spacing.large))
        DatumSettingSection(settings.datum, clicks.onDatumSelected, clicks.onDatumInfoClick)
        Spacer(Modifier.height(MaterialTheme.spacing.large))
        TimeFormatSettingSection(settings.timeFormat, clicks.onTimeFormatSelected)
        Spacer(Modifier.height(MaterialTheme.spacing.large))
        WaterLevelSettingSection(settings.waterLevelFormat, clicks.onWaterLevelSelected)
        Spacer(Modifier.height(MaterialTheme.spacing.large))
        TemperatureSettingSection(settings.temperatureFormat, clicks.onTemperatureSelected)
    }
}

@Composable
private fun BottomSheetHeader(onClose: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = MaterialTheme.spacing.large),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Gives the row a leading element so that SpaceBetween places the title between it and the
        // close icon instead of against the left edge.
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = stringResource(R.string.label_settings),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.h4
        )
        Icon(
            painter = painterResource(nextstack.org.tidesweather.R.drawable.ic_close),
            contentDescription = stringResource(nextstack.org.tidesweather.R.string.content_description_close),
            modifier = Modifier
                .size(24.dp)
                .clickable { onClose() },
            tint = lightGrey5
        )
    }
}

/**
 * The distance section offers only two choices. MILES_PER_HOUR shows as imperial, and every other
 * SpeedFormatTypes value, including any further entries, shows as metric. On selection, text equal
 * to the imperial label yields MILES_PER_HOUR and anything else yields KILOMETERS_PER_HOUR.
 */
@Composable
private fun SpeedSettingSection(
    speedFormat: SpeedFormatTypes,
    onSpeedSelected: (SpeedFormatTypes) -> Unit
) {
    val metric = stringResource(R.string.label_metric)
    val imperial = stringResource(R.string.label_imperial)

    SettingsSectionTitle(R.drawable.ic_distance, R.string.label_distance)
    MultiToggleButton(
        modifier = Modifier.fillMaxWidth(),
        shape = CircleShape,
        selected = if (speedFormat == SpeedFormatTypes.MILES_PER_HOUR) imperial else metric,
        options = listOf(metric, imperial),
        onOptionSelected = {
            val format =
                if (it == imperial) SpeedFormatTypes.MILES_PER_HOUR else SpeedFormatTypes.KILOMETERS_PER_HOUR
            onSpeedSelected(format)
        },
        isScrollable = true
    )
}

/**
 * Unlike the two-way distance choice, wind speed lists every SpeedFormatTypes entry in declaration
 * order.
 */
@Composable
private fun WindSpeedSettingSection(
    windSpeedFormat: SpeedFormatTypes,
    onWindSpeedSelected: (SpeedFormatTypes) -> Unit
) {
    SettingsSectionTitle(R.drawable.ic_speed, R.string.label_wind_speed)
    SpeedFormatSegmentedControl(
        list = SpeedFormatTypes.entries,
        selected = windSpeedFormat,
        onSelected = onWindSpeedSelected
    )
}

@Composable
private fun DatumSettingSection(
    datum: DatumTypes,
    onDatumSelected: (DatumTypes) -> Unit,
    onDatumInfoClick: () -> Unit
) {
    // This is the only section title given a trailing icon. Tapping that info icon sends
    // OnDatumInfoClicked through the model without changing the datum.
    SettingsSectionTitle(
        R.drawable.ic_plus_minus,
        R.string.label_datum,
        R.drawable.ic_info,
        onDatumInfoClick
    )
    DatumSegmentedControl(
        list = DatumTypes.entries,
        selected = datum,
        onSelected = onDatumSelected
    )
}

/**
 * Generic pill-shaped selector that draws one equally weighted card per item, in list order. The
 * item equal to selected (compared with ==) gets the surface colour, 2dp elevation and semibold
 * text. If selected is not in the list, nothing is highlighted; an empty list draws only the empty
 * track.
 */
@Composable
private fun <T> UnitSegmentedControl(
    list: List<T>,
    selected: T,
    onSelected: (T) -> Unit,
    label: (T) -> String
) {
    // A 50 percent corner radius is measured against the shorter side, so on the 40dp outer card
    // the ends become full half-circles. The same shape is reused for the inner cards so they nest
    // inside the track.
    val shape = RoundedCornerShape(50)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp),
        elevation = 0.dp,
        shape = shape,
        backgroundColor = MaterialTheme.colors.darkerBackground,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            for (i in list) {
                // Because items are compared by equality rather than identity, enum entries from
                // the list match the settings value directly.
                val isSelected = i == selected
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .noRippleToggleable(isSelected) { if (it) onSelected(i) },
                    elevation = if (isSelected) 2.dp else 0.dp,
                    shape = shape,
                    backgroundColor = if (isSelected) {
                        // Only the selected card is lifted onto the surface colour; the others
                        // match the track, so they look like plain text on it.
                        MaterialTheme.colors.surface
                    } else {
                        MaterialTheme.colors.darkerBackground
                    },
                ) {
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Text(
                            text = label(i),
                            color = MaterialTheme.colors.onBackground,
                            fontSize = 12.sp,
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

/**
 * Labels each speed entry with its value field; the body is the same as DatumSegmentedControl
 * except for the element type.
 */
@Composable
private fun SpeedFormatSegmentedControl(
    list: List<SpeedFormatTypes>,
    selected: SpeedFormatTypes,
    onSelected: (SpeedFormatTypes) -> Unit
) {
    UnitSegmentedControl(
        list = list,
        selected = selected,
        label = { it.value },
        onSelected = onSelected
    )
}

/**
 * Same wrapper shape as the speed control, applied to DatumTypes entries.
 */
@Composable
private fun DatumSegmentedControl(
    list: List<DatumTypes>,
    selected: DatumTypes,
    onSelected: (DatumTypes) -> Unit
) {
    UnitSegmentedControl(
        list = list,
        selected = selected,
        label = { it.value },
        onSelected = onSelected
    )
}

/**
 * Lists the 24-hour option first. HOUR_CLOCK_24 highlights the 24-hour label and any other value
 * highlights 12-hour. On selection, the twelve-hour text maps to AM_PM_12 and anything else maps
 * to HOUR_CLOCK_24.
 */
@Composable
private fun TimeFormatSettingSection(
    timeFormat: TimeFormatTypes,
    onTimeFormatSelected: (TimeFormatTypes) -> Unit
) {
    val twentyFourHour = stringResource(R.string._24_hour)
    val twelveHour = stringResource(R.string._12_hour)
    SettingsSectionTitle(R.drawable.ic_time, R.string.label_time_format)
    MultiToggleButton(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(50),
        selected = if (timeFormat == TimeFormatTypes.HOUR_CLOCK_24) twentyFourHour else twelveHour,
        options = listOf(twentyFourHour, twelveHour),
        onOptionSelected = {
            val format =
                if (it == twelveHour) TimeFormatTypes.AM_PM_12 else TimeFormatTypes.HOUR_CLOCK_24
            onTimeFormatSelected(format)
        },
        isScrollable = true
    )
}

/**
 * FEET highlights the feet label and any other value highlights meters. On selection, text equal
 * to the feet label yields FEET and anything else yields METER.
 */
@Composable
private fun WaterLevelSettingSection(
    waterLevelFormat: WaterLevelFormatTypes,
    onWaterLevelSelected: (WaterLevelFormatTypes) -> Unit
) {
    val feet = stringResource(R.string.feet)
    val meters = stringResource(R.string.meters)

    SettingsSectionTitle(R.drawable.ic_water_level, R.string.label_water_level)
    MultiToggleButton(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(50),
        selected = if (waterLevelFormat == WaterLevelFormatTypes.FEET) feet else meters,
        options = listOf(feet, meters),
        onOptionSelected = {
            val format = if (it == feet) WaterLevelFormatTypes.FEET else WaterLevelFormatTypes.METER
            onWaterLevelSelected(format)
        },
        isScrollable = true
    )
}

/**
 * Passes every TemperatureFormatTypes entry straight to the generic control, with no type-specific
 * wrapper.
 */
@Composable
private fun TemperatureSettingSection(
    temperatureFormat: TemperatureFormatTypes,
    onTemperatureSelected: (TemperatureFormatTypes) -> Unit
) {
    SettingsSectionTitle(R.drawable.ic_temperature, R.string.label_temperature)
    UnitSegmentedControl(
        list = TemperatureFormatTypes.entries,
        selected = temperatureFormat,
        label = { it.value },
        onSelected = onTemperatureSelected
    )
}

/**
 * Draws the section icon and title on the left and an optional trailing icon on the right. The
 * leading icon reuses the title string as its content description, while the trailing icon has
 * none.
 */
@Composable
private fun SettingsSectionTitle(
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int,
    @DrawableRes trailingIconRes: Int? = null,
    onTrailingIconClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = MaterialTheme.spacing.large),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = stringResource(titleRes),
                modifier = Modifier
                    .size(24.dp),
                tint = MaterialTheme.colors.onBackground
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(titleRes),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.body1
            )
        }
        // The trailing icon is drawn only when a resource is given. The click handler is attached
        // only when a callback is also given, so an icon without a callback is decorative.
        trailingIconRes?.let {
            var iconModifier = Modifier.size(24.dp)
            if (onTrailingIconClick != null) {
                iconModifier = iconModifier.clickable { onTrailingIconClick() }
            }
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                modifier = iconModifier,
                tint = MaterialTheme.colors.onBackground
            )
        }
    }
}

/**
 * Renders the content directly with default settings and default click handlers, bypassing the
 * view model and the BottomSheetMain wrapper.
 */
@Preview
@Composable
private fun BottomSheetPreview() {
    BottomSheetContent(Settings.default, DetailsSettingsBottomSheetClicks())
}
