/*
 * Holds shared composable lambdas that each resolve one weather-metric string resource and pass
 * the text to OverviewMetricLabel, plus one lambda that draws nothing. The file-level Suppress
 * silences the naming inspections that would otherwise flag the backticked property names.
 */
@file:Suppress("ObjectPropertyName", "ObjectPropertyNaming")

package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nextstack.org.tidesweather.R

/**
 * Being an object, each property is created once, and every read returns that same lambda
 * instance.
 */
internal object `ComposableSingletons$OverviewContentLabels` {
    /**
     * stringResource runs inside the lambda, so the text is looked up again each time it composes
     * and follows the current locale.
     */
    internal val `lambda$-962447947`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_wind_speed))
        }

    internal val `lambda$-1824752108`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_wind_direction))
        }

    internal val `lambda$-723401428`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_pressure))
        }

    internal val `lambda$-469012021`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_humidity))
        }

    internal val `lambda$1487692729`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_air_temperature))
        }

    internal val `lambda$-335494534`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_water_temperature))
        }

    internal val `lambda$-1488334750`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_precipitation))
        }

    internal val `lambda$-1224637725`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_visibility))
        }

    /**
     * The properties differ only in the resource id passed to OverviewMetricLabel, so another
     * metric label needs only another property like these.
     */
    internal val `lambda$-1220845018`: @Composable () -> Unit =
        {
            OverviewMetricLabel(stringResource(R.string.label_uv_index))
        }

    // Empty slot content
    internal val `lambda$1551379711`: @Composable () -> Unit =
        {
        }
}
