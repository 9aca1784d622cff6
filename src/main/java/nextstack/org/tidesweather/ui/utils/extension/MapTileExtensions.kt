/*
 * Maps each map layer to its drawable icon and its localized title. Neither when has an else
 * branch, so a new MapTile case won't compile until it has both an icon and a title.
 */
package nextstack.org.tidesweather.ui.utils.extension

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.map.model.MapTile

@DrawableRes
fun MapTile.getIconId(): Int = when (this) {
    MapTile.Precipitation -> R.drawable.ic_precipitation_layer
    MapTile.CloudCover -> R.drawable.ic_clouds_layer
    MapTile.Pressure -> R.drawable.ic_pressure_layer
    MapTile.WindSpeed -> R.drawable.ic_wind_layer
    MapTile.Temperature -> R.drawable.ic_temperature_layer
    MapTile.NoLayer -> R.drawable.ic_no_layer
}

/**
 * Composable because stringResource reads the current configuration, so the title can only be
 * fetched during composition.
 */
@Composable
fun MapTile.getTitle(): String = stringResource(
    when (this) {
        MapTile.Precipitation -> R.string.precipitation
        MapTile.CloudCover -> R.string.cloud_cover
        MapTile.Pressure -> R.string.pressure
        MapTile.WindSpeed -> R.string.wind_speed
        MapTile.Temperature -> R.string.temperature
        MapTile.NoLayer -> R.string.no_layer
    }
)
