/*
 * Defines the closed set of analytics events the app can report, each pairing a fixed event name
 * with a parameter map. Events are grouped by the screen or source that raises them, and most
 * groups hold only a "paywall_shown" event, so those differ only by their page_name and
 * entry_point parameters. Singleton objects carry fully fixed values, while data classes fold a
 * value given at construction (duration, slide index or entry point) into their parameters.
 * Because the hierarchy is sealed, a when over AnalyticsEvent can be exhaustive.
 */
package nextstack.org.tidesweather.ui.utils.analytics.model

/**
 * Base sealed hierarchy for all analytics events in the app.
 * Each subclass represents a distinct analytics event with its associated screen/event name.
 */
sealed class AnalyticsEvent {

    /**
     * Many subclasses share the same name, so a consumer must read parameters to tell them apart.
     */
    abstract val eventName: String

    /**
     * Optional parameters for the event.
     */
    abstract val parameters: Map<String, Any>

    /**
     * Events sent while the user goes through onboarding.
     */
    sealed class Onboarding : AnalyticsEvent() {

        data object PageView : Onboarding() {
            override val eventName = "page_view"
            override val parameters = mapOf(
                "page_name" to "onboarding"
            )
            override fun toString(): String = "PageView"
        }

        // Unlike the screen-level paywall events below, the entry point here is fixed to
        // "onboarding_finish" rather than passed in.
        data object PaywallShown : Onboarding() {
            override val eventName = "paywall_shown"
            override val parameters = mapOf(
                "page_name" to "onboarding",
                "entry_point" to "onboarding_finish",
            )
        }

        // The duration is stored as given, with no unit conversion: OnboardingFinished(42) yields
        // {"duration": 42}.
        data class OnboardingFinished(val duration: Int) : Onboarding() {
            override val eventName = "onboarding_finished"
            override val parameters = mapOf("duration" to duration)
        }

        data object OnboardingStarted : Onboarding() {
            override val eventName = "onboarding_started"
            override val parameters = emptyMap<String, Any>()
            override fun toString(): String = "OnboardingStarted"
        }

        // The action is always "next_button", whatever the slide: OnboardingSlideView(2) yields
        // {"slide_index": 2, "action": "next_button"}.
        data class OnboardingSlideView(val slideIndex: Int) : Onboarding() {
            override val eventName = "onboarding_slide_view"
            override val parameters: Map<String, Any> = mapOf(
                "slide_index" to slideIndex,
                "action" to "next_button"
            )
        }
    }

    sealed class MapScreen : AnalyticsEvent() {
        /**
         * The entryPoint string is passed through unchecked, so
         * MapScreen.PaywallShown("weather_layers") sends page_name "map" with entry_point
         * "weather_layers".
         */
        data class PaywallShown(val entryPoint: String) : MapScreen() {
            override val eventName = "paywall_shown"
            override val parameters = mapOf(
                "page_name" to "map",
                "entry_point" to entryPoint,
            )
        }
    }

    sealed class Explore : AnalyticsEvent() {
        /**
         * The page_name here is "station_list" rather than the group name.
         */
        data class PaywallShown(val entryPoint: String) : Explore() {
            override val eventName = "paywall_shown"
            override val parameters = mapOf(
                "page_name" to "station_list",
                "entry_point" to entryPoint,
            )
        }
    }

    sealed class Detail : AnalyticsEvent() {
        /**
         * The page_name here is "station_details", which separates it from the Explore variant.
         */
        data class PaywallShown(val entryPoint: String) : Detail() {
            override val eventName = "paywall_shown"
            override val parameters = mapOf(
                "page_name" to "station_details",
                "entry_point" to entryPoint,
            )
        }
    }

    sealed class Widget : AnalyticsEvent() {
        /**
         * The Widget, DeepLink and AppOpen paywall objects use one value for both page_name and
         * entry_point. All three print as "PaywallShown", so their string form does not show which
         * source raised them.
         */
        data object PaywallShown : Widget() {
            override val eventName = "paywall_shown"
            override val parameters = mapOf(
                "page_name" to "widget",
                "entry_point" to "widget",
            )

            override fun toString(): String = "PaywallShown"
        }
    }

    sealed class DeepLink : AnalyticsEvent() {
        data object PaywallShown : DeepLink() {
            override val eventName = "paywall_shown"
            override val parameters = mapOf(
                "page_name" to "deep_link",
                "entry_point" to "deep_link",
            )

            override fun toString(): String = "PaywallShown"
        }
    }

    sealed class AppOpen : AnalyticsEvent() {
        data object PaywallShown : AppOpen() {
            override val eventName = "paywall_shown"
            override val parameters = mapOf(
                "page_name" to "app_open",
                "entry_point" to "app_open",
            )

            override fun toString(): String = "PaywallShown"
        }
    }

    sealed class More : AnalyticsEvent() {
        /**
         * Like the map, list and detail variants, this takes its entry point from the caller.
         */
        data class PaywallShown(val entryPoint: String) : More() {
            override val eventName = "paywall_shown"
            override val parameters = mapOf(
                "page_name" to "more",
                "entry_point" to entryPoint,
            )
        }
    }
}
