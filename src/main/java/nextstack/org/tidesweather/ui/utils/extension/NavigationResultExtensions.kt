/*
 * Passes results between fragments through the back stack's SavedStateHandle. The receiving screen
 * observes a key on its own entry, and the screen it opened writes into the previous entry.
 */
package nextstack.org.tidesweather.ui.utils.extension

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController

// ==================== Navigation Result Extensions ====================

fun <T> Fragment.getNavigationResult(key: String): MutableLiveData<T>? {
    // Gives null when there is no current entry.
    return findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData(key)
}

fun <T> Fragment.setNavigationResult(result: T, key: String) {
    // With no previous entry, nothing is stored.
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, result)
}

/**
 * Removes the key from both entries, so it is gone whichever side holds it.
 */
fun <T> Fragment.clearNavigationResult(key: String) {
    findNavController().previousBackStackEntry?.savedStateHandle?.remove<T>(key)
    findNavController().currentBackStackEntry?.savedStateHandle?.remove<T>(key)
}
