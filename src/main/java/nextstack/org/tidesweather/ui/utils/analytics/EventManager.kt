/*
 * Sends each analytics event to both Amplitude and Firebase Analytics, but holds events back until
 * the Firebase Installations id has been set as the Amplitude user id. Before init succeeds,
 * sendEvent only queues events; init then replays the queue in arrival order and empties it.
 */
package nextstack.org.tidesweather.ui.utils.analytics

import android.app.Application
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.tasks.await
import nextstack.org.tidesweather.ui.utils.analytics.model.AnalyticsEvent
import kotlin.time.Duration.Companion.seconds

class EventManager(
    application: Application,
) {
    private val pendingEvents = mutableListOf<AnalyticsEvent>()
    private var idRequested = false
    private val amplitudeClient =
        Amplitude(
            Configuration(
                apiKey = "YOUR_AMPLITUDE_API_KEY",
                context = application,
                flushIntervalMillis = 10.seconds.inWholeMilliseconds.toInt(),
            ),
        )
    private val firebaseClient = FirebaseAnalytics.getInstance(application.applicationContext)

    suspend fun init() {
        // If the id fetch throws, the flag stays false and queued events are kept, so a later call
        // retries.
        if (idRequested) return

        amplitudeClient.setUserId(FirebaseInstallations.getInstance().id.await())
        idRequested = true

        pendingEvents.forEach { sendEventSync(it) }
        pendingEvents.clear()
    }

    fun sendEvent(event: AnalyticsEvent) {
        if (idRequested) {
            sendEventSync(event)
        } else {
            pendingEvents += event
        }
    }

    private fun sendEventSync(event: AnalyticsEvent) {
        // AMPLITUDE
        amplitudeClient.track(event.eventName, event.parameters)

        // FIREBASE
        firebaseClient.logEvent(
            event.eventName,
            ParametersBuilder().apply {
                // Firebase receives every value as its string form (for example, 3 becomes "3"),
                // while Amplitude receives the raw values.
                event.parameters.forEach { (key, value) -> param(key, value.toString()) }
            }.bundle,
        )
    }
}
