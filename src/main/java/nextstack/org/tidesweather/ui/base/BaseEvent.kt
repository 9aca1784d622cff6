/*
 * Marker interface for events a screen receives; it declares no members.
 */
package nextstack.org.tidesweather.ui.base

interface BaseEvent {
}
