package nextstack.org.tidesweather.ui.screens.detail.page

/** Clear weather after a failed fetch. */
internal fun DetailViewModel.clearWeather() = obtainState { current ->
    current.copy(
        weatherPoint = null
    )
}
