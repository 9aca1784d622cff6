package nextstack.org.tidesweather.ui.screens

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseFragment
import org.robolectric.Shadows.shadowOf

/** The activity a fragment under test sits in; it keeps the snackbar messages BaseFragment hands it. */
class HostActivity : FragmentActivity(), BaseFragment.BaseEventListener {
    val messages = mutableListOf<String?>()
    override fun loadingVisibility(isVisible: Boolean) = Unit
    override fun showErrorSnackbar(text: String?, isError: Boolean, icon: Int?) {
        messages += text
    }
}

/** A navigator that opens nothing: the back stack alone tells where navigation went. */
private class StandInNavigator : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination("fragment")
}

/**
 * Shows [fragment] as [destination] of the app's navigation graph, above [below] when given. The
 * returned controller stands for the host: it moves along the graph without opening the targets.
 * Close the scenario before showing the next fragment.
 */
fun showFragment(fragment: Fragment, destination: Int, below: Int? = null, args: Bundle? = null): Pair<NavHostController, ActivityScenario<HostActivity>> {
    val nav = NavHostController(ApplicationProvider.getApplicationContext<Context>())
    nav.setViewModelStore(ViewModelStore())
    listOf("fragment", "dialog").forEach { nav.navigatorProvider.addNavigator(it, StandInNavigator()) }
    nav.setGraph(R.navigation.nav_graph)
    below?.let(nav::navigate)
    nav.navigate(destination, args)
    fragment.arguments = args
    val app = ApplicationProvider.getApplicationContext<Context>()
    shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, HostActivity::class.java))
    val scenario = ActivityScenario.launch(HostActivity::class.java).onActivity { activity ->
        val container = FrameLayout(activity).apply { id = R.id.nav_host_fragment }
        activity.setContentView(container)
        Navigation.setViewNavController(container, nav)
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
    }
    return nav to scenario
}
