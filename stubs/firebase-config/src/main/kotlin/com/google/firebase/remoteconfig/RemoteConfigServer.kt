/*
 * Stand-in for the Remote Config console (see FirebaseRemoteConfig.kt): the values published to
 * the app. Nothing is published here; a test may publish values before the app fetches.
 */
package com.google.firebase.remoteconfig

object RemoteConfigServer {
    val values: MutableMap<String, Any> = mutableMapOf()
}
