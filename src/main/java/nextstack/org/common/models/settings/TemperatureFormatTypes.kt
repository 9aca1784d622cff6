package nextstack.org.common.models.settings

/**
 * value is the unit label shown right after a temperature, e.g. "21°C".
 */
enum class TemperatureFormatTypes(val value: String) {
    CELSIUS("°C"),
    FAHRENHEIT("°F");

    companion object {
        fun from(value: String?): TemperatureFormatTypes =
            entries.firstOrNull { it.value.equals(value, true) || it.name.equals(value, true) } ?: CELSIUS
    }
}
