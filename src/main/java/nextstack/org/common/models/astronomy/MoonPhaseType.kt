/*
 * Maps text ids to eight moon phases, with a fallback on lookup.
 */
package nextstack.org.common.models.astronomy

enum class MoonPhaseType(val id: String) {
    NEW_MOON("new"),
    WAXING_CRESCENT("waxing crescent"),
    QUARTER_CRESCENT("first quarter"),
    WAXING_GIBBOUS("waxing gibbous"),
    FULL_MOON("full"),
    WANING_GIBBOUS("waning gibbous"),
    LAST_QUARTER("last quarter"),
    WANING_CRESCENT("waning crescent");

    companion object {
        /**
         * Matching is exact and case-sensitive, so a null or unmatched id such as "New" returns
         * NEW_MOON instead of failing.
         */
        fun from(id: String?): MoonPhaseType {
            return entries.firstOrNull { it.id == id } ?: NEW_MOON
        }
    }
}
