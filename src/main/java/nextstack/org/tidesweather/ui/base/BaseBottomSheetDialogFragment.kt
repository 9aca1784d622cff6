/*
 * Shared base for the app's bottom sheets. It applies a custom theme and opens each sheet fully
 * expanded. It also starts effect collection when the view is created and offers helpers for
 * navigation and for passing results. Subclasses override collectEffects, which runs on every
 * onViewCreated, and can call onEach there so that flows are observed through FlowObserver bound
 * to viewLifecycleOwner. Both navigation helpers dismiss the sheet before navigating. Results are
 * passed with setNavigationResult and getNavigationResult under the key "result" unless another
 * key is given.
 */
package nextstack.org.tidesweather.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.splash.OnSplashScreenFinishedListener
import nextstack.org.tidesweather.ui.utils.extension.getNavigationResult
import nextstack.org.tidesweather.ui.utils.extension.setNavigationResult
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before onCreateDialog builds the dialog, or the theme would
        // not apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called after the view exists, so viewLifecycleOwner is valid for any observers that
        // collectEffects starts.
        collectEffects()
    }

    protected open fun collectEffects() = Unit

    protected open fun navigateTo(navDirections: NavDirections) {
        // The sheet closes before navigating, and all four transitions use the default navigation
        // animations.
        dismiss()
        val navOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.nav_default_enter_anim)
            .setExitAnim(R.anim.nav_default_exit_anim)
            .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            .build()
        findNavController().navigate(
            directions = navDirections,
            navOptions = navOptions
        )
    }

    protected inline fun <reified ResultType> onEach(
        flow: Flow<ResultType>,
        crossinline action: (ResultType) -> Unit
    ): Unit? {
        // Returns null and observes nothing when there is no view or the fragment is not added.
        // Null items from the flow are skipped, so action only receives non-null values.
        return view?.let {
            if (isAdded) {
                FlowObserver(viewLifecycleOwner, flow.onEach { value ->
                    value?.let { action(it) }
                })
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // On every show, the sheet opens fully expanded, skips the collapsed state, and can be
        // swiped away.
        dialog.setOnShowListener { dialog ->
            val sheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                sheetDialog.findViewById<FrameLayout>(nextstack.org.tidesweather.R.id.design_bottom_sheet)
            // If design_bottom_sheet is not found, the sheet keeps its default behavior.
            bottomSheet?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
                BottomSheetBehavior.from(it).skipCollapsed = true
                BottomSheetBehavior.from(it).isHideable = true
            }
        }
        return dialog
    }

    fun <ResultType> setResult(
        value: ResultType,
        key: String = "result"
    ) {
        setNavigationResult(value, key)
    }

    protected fun <ResultType> getResult(
        resultKey: String = "result",
        onNewResult: (result: ResultType) -> Unit
    ): Unit? {
        // Returns null when no result source exists for the key. Otherwise each result goes to
        // onNewResult, tied to viewLifecycleOwner, so call this only after the view exists.
        return getNavigationResult<ResultType>(resultKey)
            ?.observe(viewLifecycleOwner) { onNewResult.invoke(it) }
    }

    fun navigateUp() {
        // Pops one back-stack entry; the Boolean it returns is ignored.
        findNavController().popBackStack()
    }

    /**
     * A host activity that implements OnSplashScreenFinishedListener is notified before the sheet
     * is dismissed.
     */
    protected open fun navigateWithAnimation(
        navDirections: NavDirections,
        bundle: Bundle? = null
    ) {
        (activity as? OnSplashScreenFinishedListener)?.onSplashFinished()
        dismiss()
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.nav_graph, true)
            .setEnterAnim(R.anim.slide_in_right)
            .setExitAnim(R.anim.slide_out_left)
            .setPopEnterAnim(R.anim.slide_in_left)
            .setPopExitAnim(R.anim.slide_out_right)
            .build()
        // A non-null bundle replaces navDirections.arguments. Popping up to nav_graph inclusively
        // clears the back stack, so Back does not return to the previous screens.
        findNavController().navigate(navDirections.actionId, bundle ?: navDirections.arguments, navOptions)
    }

}
