/*
 * Marker interface for one-off screen effects; it declares no members.
 */
package nextstack.org.tidesweather.ui.base

interface BaseEffect {
}
