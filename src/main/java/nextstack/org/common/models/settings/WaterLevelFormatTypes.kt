package nextstack.org.common.models.settings

enum class WaterLevelFormatTypes(val value: String) {
    METER("meter"),
    FEET("feet");

    companion object {
        /**
         * Matches the stored value or the name, ignoring case; anything else gives METER.
         */
        fun from(value: String?): WaterLevelFormatTypes =
            entries.firstOrNull { it.value.equals(value, true) || it.name.equals(value, true) } ?: METER
    }
}
