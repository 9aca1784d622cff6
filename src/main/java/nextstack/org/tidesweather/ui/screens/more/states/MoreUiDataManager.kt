/*
 * Builds the fixed content of the More page as four sections, in this order: settings, widgets,
 * support and legal. Each section is a SettingsItem whose rows are OptionItems tagged with a
 * MoreUiDataTypes value. Only the settings section depends on input: its subtitles come from the
 * passed Settings and the current app language, and its tide row title depends on
 * hasRecentStations. Every call builds new objects, so after a Settings change the caller must
 * call again to get updated subtitles.
 */
package nextstack.org.tidesweather.ui.screens.more.states

import androidx.compose.runtime.toMutableStateList
import nextstack.org.common.models.settings.Settings
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.more.manager.MoreOptionsDataManager
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import nextstack.org.tidesweather.ui.screens.more.model.MoreUiDataTypes
import nextstack.org.tidesweather.ui.screens.more.model.OptionItem
import nextstack.org.tidesweather.ui.screens.more.model.SettingsItem

object MoreUiDataManager {


    /**
     * The order of the add calls is the order of the sections in the returned list. Only the first
     * section uses the arguments, and the other three are identical on every call.
     */
    fun getMorePageAllData(settings: Settings, hasRecentStations: Boolean): List<SettingsItem> {
        return mutableListOf<SettingsItem>().apply {
            add(getSettingsOptions(settings, hasRecentStations))
            add(getWidgetsOptions())
            add(getSupportOptions())
            add(getLegalOptions())
        }
    }

    /**
     * Holds seven rows that show current preferences in one of two ways. Most rows pass a ready
     * string as subTitle, such as a format's value or nearestCount.toString(), so a nearestCount
     * of 5 shows "5". The water level and time format rows instead pass a string resource id as
     * subTitleRes, which MoreOptionsDataManager maps from the chosen format. The tide row keeps
     * type NEAREST_TIDES even when its title reads as recent tides.
     */
    private fun getSettingsOptions(settings: Settings, hasRecentStations: Boolean): SettingsItem {
        val options = listOf(
            OptionItem(
                iconRes = R.drawable.ic_language,
                title = R.string.label_app_language,
                subTitle = AppLanguage.currentDisplayName(),
                showArrow = true,
                type = MoreUiDataTypes.APP_LANGUAGE
            ),
            OptionItem(
                iconRes = R.drawable.ic_tide,
                // Label depends on whether the user has recently viewed stations
                title = if (hasRecentStations) R.string.label_recent_tides else R.string.label_nearest_tides,
                subTitle = settings.nearestCount.toString(),
                showArrow = true,
                type = MoreUiDataTypes.NEAREST_TIDES
            ),
            OptionItem(
                iconRes = R.drawable.ic_speed,
                title = R.string.label_wind_speed,
                subTitle = settings.windSpeedFormat.value,
                showArrow = true,
                type = MoreUiDataTypes.SPEED
            ),
            OptionItem(
                iconRes = R.drawable.ic_water_level,
                title = R.string.label_water_level,
                subTitleRes = MoreOptionsDataManager.getLabelRes(settings.waterLevelFormat),
                showArrow = true,
                type = MoreUiDataTypes.WATER_LEVEL
            ),
            OptionItem(
                iconRes = R.drawable.ic_plus_minus,
                title = R.string.label_datum,
                subTitle = settings.datum.value,
                showArrow = true,
                type = MoreUiDataTypes.DATUM
            ),
            OptionItem(
                iconRes = R.drawable.ic_time,
                title = R.string.label_time_format,
                subTitleRes = MoreOptionsDataManager.getLabelRes(settings.timeFormat),
                showArrow = true,
                type = MoreUiDataTypes.TIME_FORMAT
            ),
            OptionItem(
                iconRes = R.drawable.ic_temperature,
                title = R.string.label_temperature,
                subTitle = settings.temperatureFormat.value,
                showArrow = true,
                type = MoreUiDataTypes.TEMPERATURE
            )
        )
        // Only this section's rows are wrapped in a Compose SnapshotStateList. Compose observes
        // edits to that list, so a row replaced in place recomposes. The other sections use plain
        // read-only lists.
        return SettingsItem(
            title = R.string.label_settings,
            options = options.toMutableStateList()
        )
    }

    /**
     * Both widget rows have an empty subtitle and show an arrow. They differ only in icon, title
     * and type.
     */
    private fun getWidgetsOptions(): SettingsItem{
    return SettingsItem(
        title = R.string.label_widgets,
        options = listOf(
            OptionItem(
                iconRes = R.drawable.ic_moon,
                title = R.string.label_with_solunar,
                subTitle = "",
                showArrow = true,
                type = MoreUiDataTypes.WITH_SOLUNAR
            ),
            OptionItem(
                iconRes = R.drawable.ic_wave_24,
                title = R.string.label_with_wave,
                subTitle = "",
                showArrow = true,
                type = MoreUiDataTypes.WITH_WAVE
            )
        )
    )
}

    /**
     * This is the only section whose rows set showArrow to false.
     */
    private fun getSupportOptions(): SettingsItem{
        return SettingsItem(
            title = R.string.label_support,
            options = listOf(
                OptionItem(
                    iconRes = R.drawable.ic_star,
                    title = R.string.label_rate_us,
                    subTitle = "",
                    showArrow = false,
                    type = MoreUiDataTypes.RATE_US
                ),
                OptionItem(
                    iconRes = R.drawable.ic_chat,
                    title = R.string.label_feedback,
                    subTitle = "",
                    showArrow = false,
                    type = MoreUiDataTypes.FEEDBACK
                )
            )
        )
    }

    /**
     * Both legal rows use the same info icon, so only the title and type tell them apart.
     */
    private fun getLegalOptions(): SettingsItem{
        return SettingsItem(
            title = R.string.label_legal,
            options = listOf(
                OptionItem(
                    iconRes = R.drawable.ic_info,
                    title = R.string.label_terms_of_use,
                    subTitle = "",
                    showArrow = true,
                    type = MoreUiDataTypes.TERMS_OF_USE
                ),
                OptionItem(
                    iconRes = R.drawable.ic_info,
                    title = R.string.label_privacy_policy,
                    subTitle = "",
                    showArrow = true,
                    type = MoreUiDataTypes.PRIVACY_POLICY
                )
            )
        )
    }
}
