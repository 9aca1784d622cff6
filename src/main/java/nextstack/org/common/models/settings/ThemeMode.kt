/*
 * Light or dark theme; from() matches the stored label in any case, and null or unknown text gives
 * LIGHT.
 */
package nextstack.org.common.models.settings

enum class ThemeMode(val value: String) {
    LIGHT("Light"),
    DARK("Dark");

    companion object {
        fun from(value: String?): ThemeMode = entries.firstOrNull { it.value.equals(value, true) } ?: LIGHT
    }
}
