package nextstack.org.testing

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import nextstack.org.tidesweather.R
import org.robolectric.Robolectric

/**
 * What Android does for the app's process before its first screen: the normal permissions that the
 * manifest asks for granted at install, the Application (App) created, the manifest's content
 * providers started. For tests under @Config(application = App::class) and @LazyApplication(ON).
 */
object AppProcess {
    fun start(): Application {
        val pkg = R::class.java.`package`!!.name
        val install = InstrumentationRegistry.getInstrumentation().uiAutomation
        listOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
            .forEach { install.grantRuntimePermission(pkg, it) }
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.packageManager.getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        return app
    }
}
