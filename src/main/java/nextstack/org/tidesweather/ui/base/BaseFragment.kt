/*
 * Base fragment that wires screens to navigation and to a host activity for loading and snackbar
 * feedback. onAttach looks up the host listener and onViewCreated caches the NavController, then
 * calls the subclass hooks collectEffects and getInitialData in that order. The navigation helpers
 * all hide the loading indicator first, then navigate with their own animations and back-stack
 * rules. Results between screens go through key-based helpers whose default key is "result".
 */
package nextstack.org.tidesweather.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.utils.extension.clearNavigationResult
import nextstack.org.tidesweather.ui.utils.extension.getNavigationResult
import nextstack.org.tidesweather.ui.utils.extension.setNavigationResult
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver

abstract class BaseFragment : Fragment() {

    /**
     * lateinit, so any navigation call made before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navController: NavController

    /**
     * Stays null when the host activity does not implement BaseEventListener, which turns
     * loadingVisibility and snackbar into no-ops.
     */
    private var callback: BaseEventListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before the hooks run so subclasses can navigate from collectEffects or
        // getInitialData.
        navController = findNavController()

        collectEffects()
        getInitialData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = activity as? BaseEventListener
    }

    protected open fun collectEffects() {
    }

    protected open fun getInitialData() {
    }

    /**
     * Returns null when no view exists yet, and Unit otherwise, including when the fragment is not
     * added and nothing is observed.
     */
    protected inline fun <reified T> onEach(flow: Flow<T>, crossinline action: (T) -> Unit): Unit? {
        view ?: return null
        if (isAdded) {
            FlowObserver(
                viewLifecycleOwner,
                flow.onEach { value ->
                    // null emissions are skipped
                    value?.let { action(value) }
                },
            )
        }
        return Unit
    }

    open fun navigateTo(
        navDirections: NavDirections,
    ) {
        // Clears any loading indicator so it does not stay visible over the next screen.
        loadingVisibility(false)
        // default enter/exit/pop transition animations
        val navOptions =
            NavOptions.Builder().setEnterAnim(R.anim.nav_default_enter_anim).setExitAnim(
                R.anim.nav_default_exit_anim
            ).setPopEnterAnim(
                R.anim.nav_default_pop_enter_anim
            ).setPopExitAnim(R.anim.nav_default_pop_exit_anim).build()
        navController.navigate(navDirections, navOptions)
    }

    protected open fun navigateWithAnimation(
        navDirections: NavDirections,
        bundle: Bundle? = null,
        clearBackStack: Boolean = false
    ) {
        loadingVisibility(false)
        val navOptionsBuilder = NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_right)
            .setExitAnim(R.anim.slide_out_left)
            .setPopEnterAnim(R.anim.slide_in_left)
            .setPopExitAnim(R.anim.slide_out_right)

        if (clearBackStack) {
            // Popping up to the graph root inclusively leaves only the new destination on the back
            // stack.
            navOptionsBuilder.setPopUpTo(R.id.nav_graph, true)
        }

        val navOptions = navOptionsBuilder.build()
        // A non-null bundle replaces the arguments carried by navDirections; it is not merged with
        // them.
        navController.navigate(navDirections.actionId, bundle ?: navDirections.arguments, navOptions)
    }

    protected open fun navigateToClear(
        directions: NavDirections,
        bundle: Bundle? = null
    ) {
        loadingVisibility(false)
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.nav_graph, true)
            .setEnterAnim(R.anim.nav_default_enter_anim)
            .setExitAnim(R.anim.nav_default_exit_anim)
            .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            .build()

        when {
            // With a bundle, only the action id is reused and the directions' own arguments are
            // dropped.
            bundle != null -> navController.navigate(directions.actionId, bundle, navOptions)
            else -> navController.navigate(directions, navOptions)
        }
    }

    open fun navigateToClearKeepingMain(
        navDirections: NavDirections,
    ) {
        loadingVisibility(false)
        // exploreFragment stays on the stack (not inclusive), and single-top avoids stacking a
        // second copy of a destination already on top.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.exploreFragment, inclusive = false)
            .setLaunchSingleTop(true)
            .setEnterAnim(R.anim.nav_default_enter_anim)
            .setExitAnim(R.anim.nav_default_exit_anim)
            .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            .setPopExitAnim(R.anim.nav_default_pop_exit_anim).build()
        navController.navigate(navDirections, navOptions)
    }

    /**
     * If getNavigationResult returns null, no observer is attached and the call returns null.
     */
    protected fun <ResultType> getResult(key: String = "result", onNewResult: (ResultType) -> Unit) =
        getNavigationResult<ResultType>(key)
            ?.observe(viewLifecycleOwner) { onNewResult(it) }

    protected fun <ResultType> getResultClear(resultKey: String = "result", onNewResult: (ResultType) -> Unit) =
        getNavigationResult<ResultType>(resultKey)
            ?.observe(viewLifecycleOwner) {
                onNewResult(it)
                // Runs after the callback for each delivered value, so the handler sees the value
                // before it is cleared.
                clearNavigationResult<ResultType>(resultKey)
            }

    /**
     * The key must match the one the receiving screen passes to getResult or getResultClear.
     */
    fun <ResultType> setResult(resultKey: String = "result", result: ResultType) {
        setNavigationResult(result, resultKey)
    }

    fun navigateUp() {
        // The Boolean returned by popBackStack is ignored.
        navController.popBackStack()
    }

    fun loadingVisibility(isVisible: Boolean) {
        callback?.loadingVisibility(isVisible)
    }

    fun snackbar(
        message: String?,
        isError: Boolean = true,
        icon: Int? = null
    ) {
        // An error always uses the error icon and ignores icon; for success, icon = null falls
        // back to ic_success_24.
        callback?.showErrorSnackbar(message, isError, if (isError) R.drawable.ic_error_20 else icon ?: R.drawable.ic_success_24)
    }

    /**
     * Implemented by the host activity, which onAttach picks up.
     */
    interface BaseEventListener {
        fun loadingVisibility(isVisible: Boolean)
        fun showErrorSnackbar(text: String?, isError: Boolean, icon: Int? = null)
    }
}
