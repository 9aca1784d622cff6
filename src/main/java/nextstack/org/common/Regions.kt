package nextstack.org.common

/**
 * Upper-case ISO country codes of the regions that use imperial units by default.
 */
val IMPERIAL_UNIT_REGIONS: Set<String> = setOf("US", "LR", "MM")
