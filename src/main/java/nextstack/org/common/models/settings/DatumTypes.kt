package nextstack.org.common.models.settings

/**
 * Tidal datums the heights can be given against; value is what the API receives (lower-cased).
 */
enum class DatumTypes(val value: String) {
    MLLW("MLLW"),
    MLW("MLW"),
    MSL("MSL"),
    MTL("MTL"),
    MHW("MHW"),
    MHHW("MHHW");

    companion object {
        fun from(value: String?): DatumTypes = entries.firstOrNull { it.value.equals(value, true) } ?: MLLW
    }
}
