/*
 * High or low water; ToExtremePointMapper matches these names ignoring case.
 */
package nextstack.org.common.models.tide

enum class ExtremeType {
    HIGH,
    LOW
}
