package nextstack.org.common.models.settings

enum class TimeFormatTypes(val id: Int) {
    AM_PM_12(12),
    HOUR_CLOCK_24(24);

    companion object {
        /**
         * Unknown ids, including the -1 of an absent preference, give HOUR_CLOCK_24.
         */
        fun from(id: Int): TimeFormatTypes = entries.firstOrNull { it.id == id } ?: HOUR_CLOCK_24
    }
}
