package nextstack.org.common.models.settings

/**
 * value is the unit label shown after a speed.
 */
enum class SpeedFormatTypes(val value: String) {
    MILES_PER_HOUR("mph"),
    METERS_PER_SECOND("m/s"),
    KILOMETERS_PER_HOUR("km/h"),
    KNOTS("kn"),
    BEAUFORT("Bft");

    companion object {
        fun from(value: String?): SpeedFormatTypes =
            entries.firstOrNull { it.value.equals(value, true) || it.name.equals(value, true) } ?: METERS_PER_SECOND
    }
}
