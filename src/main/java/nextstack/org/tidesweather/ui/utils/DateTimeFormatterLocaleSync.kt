package nextstack.org.tidesweather.ui.utils

import nextstack.org.common.utils.DateTimeFormatter

/**
 * Pushes the user's in-app language selection into [DateTimeFormatter]'s display locale.
 */
fun syncDateTimeFormatterLocale() {
    // Reads the state at call time, so it must run after AppLocaleState.set.
    DateTimeFormatter.displayLocale = AppLocaleState.displayLocale()
}
