/*
 * Whether times show as Local or UTC; from() accepts the label or the name in any case, and
 * anything else gives LOCAL.
 */
package nextstack.org.common.models.settings

enum class TimeZoneTypes(val value: String) {
    LOCAL("Local"),
    UTC("UTC");

    companion object {
        fun from(value: String?): TimeZoneTypes =
            entries.firstOrNull { it.value.equals(value, true) || it.name.equals(value, true) } ?: LOCAL
    }
}
