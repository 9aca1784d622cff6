/*
 * Kinds of resource that a NotFound error can report as missing.
 */
package nextstack.org.common.models.error

enum class NotFoundType {
    USER, STATION, ASTRONOMY, SUNLIGHT
}
