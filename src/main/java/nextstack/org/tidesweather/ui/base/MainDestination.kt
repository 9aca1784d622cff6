/*
 * Declares an empty interface with no members, so implementing it only tags a type.
 */
package nextstack.org.tidesweather.ui.base

interface MainDestination {
}
