/*
 * Runs app start-up, theme, navigation, the network banner, review prompts, widget deep links and
 * subscription checks. attachBaseContext reads the settings preferences and sets the night mode
 * before the window exists. onCreate then either holds the first frame behind a short splash delay
 * or, when restoring state, inflates content and the nav controller at once. A connectivity flow
 * feeds publishNetworkAvailability, which drives a floating banner overlay and a layout spacer
 * kept in step by request ids. Premium state from the purchases SDK is saved through
 * DataViewModel, while the stored premium flag gates the theme, the paywall and the widget review
 * trigger.
 */
package nextstack.org.tidesweather.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.Firebase
import com.google.firebase.initialize
import com.google.firebase.messaging.FirebaseMessaging
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.review.ReviewTrigger
import nextstack.org.domain.review.WidgetReviewTriggerManager
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.databinding.ActivityMainBinding
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.splash.OnSplashScreenFinishedListener
import nextstack.org.tidesweather.ui.utils.AppLocaleState
import nextstack.org.tidesweather.ui.utils.InAppReviewManager
import nextstack.org.tidesweather.ui.utils.WindowInsetsUtils
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.analytics.model.AnalyticsEvent
import nextstack.org.tidesweather.ui.utils.extension.openAppStore
import nextstack.org.tidesweather.ui.utils.extension.snack
import nextstack.org.tidesweather.ui.utils.extension.updateAllWidgets
import nextstack.org.tidesweather.ui.utils.extension.updateAllWidgetsAfterLocaleChange
import nextstack.org.tidesweather.ui.utils.network.NetworkUtils
import nextstack.org.tidesweather.ui.utils.update.AppUpdateInfo
import nextstack.org.tidesweather.ui.utils.syncDateTimeFormatterLocale
import nextstack.org.tidesweather.ui.widgets.callback.WidgetClickActionCallback
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity(), BaseFragment.BaseEventListener, OnSplashScreenFinishedListener,
    NetworkStatusOverlayHost {

    // region companion object
    companion object {
        private const val KEY_ONBOARDING_COMPLETE = "KEY_ONBOARDING_COMPLETE"
        private const val KEY_THEME_MODE = "KEY_THEME_MODE"
        /**
         * Not private, unlike the other keys; isPremium reads this boolean with false as the
         * default.
         */
        const val KEY_PREMIUM_STATUS = "KEY_PREMIUM_STATUS"
        /**
         * Converted to pixels by networkBannerSpacerHeightPx.
         */
        private const val NETWORK_BANNER_SPACER_HEIGHT_DP = 36
        /**
         * Delay for the last re-anchoring pass in bringNetworkBannerAboveDialog.
         */
        private const val DIALOG_BANNER_REORDER_DELAY_MS = 180L
        /**
         * Wait between scheduling and handling the app-open review, counted from onResume or
         * onSplashFinished.
         */
        private const val APP_OPEN_REVIEW_DELAY_AFTER_SPLASH_MILLIS = 2_000L
    }
    // endregion

    // region viewModel
    private val viewModel: DataViewModel by viewModel()
    private val eventManager: EventManager by inject()

    // endregion

    // region properties
    private var binding: ActivityMainBinding? = null
    private var preferences: SharedPreferences? = null
    private var navController: NavController? = null
    /**
     * True until the first connectivity value is handled; that first value never shows the
     * back-online banner.
     */
    private var isFirst = true
    private var destinationChangedListener: NavController.OnDestinationChangedListener? = null
    private var isSplashFinished = false // Флаг завершения Splash экрана
    val callbackManager by lazy { CallbackManager.Factory.create() }
    /**
     * Last value handled by publishNetworkAvailability. Null, which onStop sets again, lets the
     * next value pass the duplicate check.
     */
    private var lastNetworkAvailable: Boolean? = null
    /**
     * Holds the connection state from the previous update until publishNetworkAvailability
     * overwrites it. Starts true, and gates snackbars and the downgrade to Free.
     */
    private var hasConnection: Boolean = true
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Ensures at most one delayed review callback is posted at a time.
     */
    private var isAppOpenReviewRequestScheduled = false
    /**
     * The trigger chosen most recently; the posted callback reads it when it runs.
     */
    private var pendingAppOpenReviewTrigger: ReviewTrigger? = null
    private val networkStatusOverlay by lazy { NetworkStatusOverlay(this) }
    internal val networkConnectivityManager: NetworkConnectivityManager by inject()
    /**
     * Raised by every spacer show or hide, so a delayed hide can tell that a newer request
     * replaced it.
     */
    internal var networkBannerSpacerRequestId: Long = 0
    private val inAppReviewManager: InAppReviewManager by inject()
    private val widgetReviewTriggerManager: WidgetReviewTriggerManager by inject()
    /**
     * Checked in order by scheduleAppOpenReviewRequestIfNeeded, where the first eligible trigger
     * wins.
     */
    private val appOpenReviewTriggers: List<ReviewTrigger> by lazy {
        listOf(widgetReviewTriggerManager)
    }

    /**
     * Keeps the network banner drawn over any DialogFragment window. It is registered in onCreate
     * with recursive listening, so dialogs from child fragment managers are covered too.
     */
    private val dialogNetworkBannerForegroundCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (f is DialogFragment) {
                    bringNetworkBannerAboveDialog(f)
                }
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f is DialogFragment) {
                    bringNetworkBannerAboveDialog(f)
                }
            }

            // When a dialog stops, the banner is anchored back to the activity window.
            override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                if (f is DialogFragment) {
                    networkStatusOverlay.setWindowAnchor(window.decorView)
                    networkStatusOverlay.bringToFrontIfVisible()
                }
            }
        }
    // endregion

    // region getContext
    override val context: Context
        get() = this

    /**
     * False once the activity is finishing or destroyed, or while its lifecycle is below STARTED.
     */
    override fun isUiAvailable(): Boolean {
        return !isFinishing && !isDestroyed && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override val lifecycleScope: LifecycleCoroutineScope
        get() = lifecycle.coroutineScope
    // endregion

    // region attachBaseContext
    override fun attachBaseContext(base: Context?) {
        // attachBaseContext runs before onCreate, so preferences is set here for every later
        // member that reads it.
        preferences = base?.getSharedPreferences(
            "com.nextstack.settings_preferences",
            Context.MODE_PRIVATE
        )

        preferences?.let { pref ->
            when {
                // An empty preferences file stores onboarding as 0. A file with other keys but no
                // onboarding value (getOnboardingCompleted returns -1) stores it as 1. An existing
                // value is left alone.
                pref.all.isEmpty() -> {
                    saveOnboardingCompleted(0)
                }

                getOnboardingCompleted() == -1 -> {
                    saveOnboardingCompleted(1)
                }
            }

            // The night mode is chosen from the stored premium flag before super.attachBaseContext
            // is called.
            val isPremium = isPremium(pref)
            setThemeMode(pref, isPremium)
        }

        super.attachBaseContext(base)
    }
    // endregion

    // region onConfigurationChanged
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Locale changes re-sync the app locale and date formatters, then redraw every widget with
        // the new language.
        AppLocaleState.syncWithAppCompat()
        syncDateTimeFormatterLocale()
        updateAllWidgetsAfterLocaleChange()
    }
    // endregion

    // region onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLocaleState.syncWithAppCompat()
        syncDateTimeFormatterLocale()

        // A non-null state bundle means the activity is being recreated, so the splash wait is
        // skipped.
        val isRotated = savedInstanceState != null

        // The second argument true makes the callbacks fire for fragments in child managers as
        // well.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            dialogNetworkBannerForegroundCallbacks,
            true
        )
        inAppReviewManager.onSessionStarted()

        // Applies the theme a second time, now from the view model's current premium value instead
        // of the stored boolean.
        preferences?.let {
            val premiumStatus = viewModel.premiumState.value

            val isPremium = when (premiumStatus) {
                PremiumStatus.Free -> false
                is PremiumStatus.Premium -> true
            }

            setThemeMode(it, isPremium)
        }

        lifecycleScope.launch {
            eventManager.init()
        }

        // On restore, content is built straight away and isSplashFinished is set here, because
        // onSplashFinished is not expected on this path.
        if (isRotated) {
            initContent()
            initNavController()
            isSplashFinished = true
        } else {
            this.initSplashScreen()
        }

        // Runs on every creation, so premium status is refreshed after restores too.
        this.checkSubscriptionStatus()

        this.initFirebase()
    }
    // endregion

    // region onResume
    override fun onResume() {
        super.onResume()
        // Only starts observing once content is inflated; initNetworkStatus's own flag makes
        // repeat calls do nothing.
        binding?.let {
            this.initNetworkStatus()
        }
        // Re-anchors the banner to the activity window in case a dialog window held it before the
        // pause.
        networkStatusOverlay.setWindowAnchor(window.decorView)
        networkStatusOverlay.bringToFrontIfVisible()
        // Before the splash ends, onSplashFinished does the scheduling instead.
        if (isSplashFinished) {
            scheduleAppOpenReviewRequestIfNeeded()
        }
    }
    // endregion

    // region onPause
    override fun onPause() {
        super.onPause()
    }
    // endregion

    // region onStop
    override fun onStop() {
        super.onStop()
        // Dismisses the banner and clears the last value; the collector itself stops through
        // repeatOnLifecycle.
        this.stopNetworkStatus()
    }
    // endregion

    // region onSaveInstanceState
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
    // endregion

    // region onDestroy
    override fun onDestroy() {
        // Unregistered before the overlay is dismissed, so no dialog callback re-anchors a banner
        // that is being torn down.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(
            dialogNetworkBannerForegroundCallbacks
        )
        networkStatusOverlay.dismissNow()
        super.onDestroy()
    }
    // endregion

    // region onActivityResult
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Login results go to the Facebook callback manager before the framework handles them.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
    }
    // endregion

    // region Lifecycle

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleWidgetIntent(intent)
    }

    /**
     * With no argument, the activity's own launch intent is read. A widget action picks the
     * paywall or a station screen, and otherwise an "action" extra can open the paywall.
     */
    fun handleWidgetIntent(newIntent: Intent? = null) {
        val intent = newIntent ?: this.intent ?: return

        val action = intent.action

        if (action == WidgetClickActionCallback.ActionType.PREMIUM.value) {
            navigateToPremiumFragment(AnalyticsEvent.Widget.PaywallShown)
        } else if (action == WidgetClickActionCallback.ActionType.STATION_DETAIL.value) {
            val stationId = intent.getStringExtra("stationId")
            // A station action without a stationId extra is ignored.
            if (stationId != null) {
                navigateToDetailsFragment(stationId, intent.getStringExtra("detailTab"))
            }
        } else if (intent.getStringExtra("action") == "open_paywall") {
            navigateToPremiumFragment(AnalyticsEvent.DeepLink.PaywallShown)
        }

        // Clears extras and action so reading the same intent again triggers nothing.
        intent.replaceExtras(Bundle())
        intent.action = null
    }

    private fun navigateToDetailsFragment(stationId: String, selectedTab: String? = null) {
        // Without a network, the details screen is not opened and the explore screen is shown
        // instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            navController?.navigate(R.id.exploreFragment)
            return
        }

        val currentDestination = navController?.currentDestination
        val currentStationId = navController?.currentBackStackEntry?.arguments?.getString("stationId")

        val isAlreadyIsDetailsFragment = currentDestination != null &&
                currentDestination.id == R.id.detailFragment

        // Same station and no tab requested means the screen is already correct. Otherwise the
        // current details entry is popped, so only one details screen stays on the back stack.
        if (isAlreadyIsDetailsFragment) {
            if (currentStationId == stationId && selectedTab.isNullOrBlank()) {
                return
            } else {
                navController?.popBackStack()
            }
        }

        // A blank tab string is treated like no tab and uses the default destination arguments.
        val action = if (!selectedTab.isNullOrBlank()) {
            NavGraphDirections.actionToDetailFragment(stationId).setSelectedTab(selectedTab)
        } else {
            NavGraphDirections.actionToDetailFragment(stationId)
        }
        navController?.navigate(action)
    }

    private fun navigateToPremiumFragment(paywallEvent: AnalyticsEvent) {
        val currentId = navController?.currentDestination?.id
        val isPremium = preferences?.let(::isPremium) ?: false

        // The paywall event is sent only when navigation actually happens, so repeats or premium
        // users log nothing.
        if (currentId != R.id.premiumFragment && !isPremium) {
            eventManager.sendEvent(paywallEvent)
            navController?.navigate(R.id.premiumFragment)
        }
    }
    // endregion

    // region initFirebase
    private fun initFirebase() {
        Firebase.initialize(this)

        // The token is only logged on success and not stored; failures are ignored.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d("FCM Token", "Token received")
            }
        }
    }
    // endregion

    // region network
    private fun checkNetworkStatus() {
        initNetworkStatus()
    }

    private fun initNetworkStatus() {
        // Guards against a second collector when initContent, onResume and onSplashFinished all
        // call this.
        if (isNetworkStatusObserverInitialized) {
            return
        }
        isNetworkStatusObserverInitialized = true

        lifecycleScope.launch {
            // Collection pauses below STARTED and restarts on each return to STARTED, re-emitting
            // into publishNetworkAvailability.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                networkConnectivityManager.networkStatus.collect { isOnline ->
                    publishNetworkAvailability(isOnline)
                }
            }
        }
    }

    private fun stopNetworkStatus() {
        networkStatusOverlay.dismissNow()
        lastNetworkAvailable = null
    }

    private var isNetworkStatusObserverInitialized = false

    /**
     * Example: online, then offline, shows the offline banner. Going back online finds the
     * previous hasConnection false, so it shows the online banner and rechecks the subscription.
     * After onStop, an online value passes the null check but shows nothing, since the previous
     * state was already online.
     */
    internal fun publishNetworkAvailability(isOnline: Boolean) {
        if (isOnline == lastNetworkAvailable) return
        lastNetworkAvailable = isOnline
        // Despite its name, isOffline holds the previous connection state, read before
        // hasConnection is overwritten.
        val isOffline = hasConnection
        hasConnection = isOnline

        // The first value only sets the initial banner state: offline shows it, online removes it.
        if (isFirst) {
            isFirst = false
            if (!isOnline) {
                showNetworkStatusOffline()
            } else {
                networkStatusOverlay.dismissNow()
            }
            return
        }

        if (!isOnline) {
            showNetworkStatusOffline()
        } else if (!isOffline) {
            showNetworkStatusOnline()
            checkSubscriptionStatus()
        }
    }
    // endregion

    private fun scheduleAppOpenReviewRequestIfNeeded() {
        // The widget trigger needs the stored premium flag, while any other trigger only needs to
        // be eligible.
        val isPremium = preferences?.let(::isPremium) ?: false
        val trigger = appOpenReviewTriggers.firstOrNull { trigger ->
            trigger.isEligible && (trigger !is WidgetReviewTriggerManager || isPremium)
        } ?: return
        pendingAppOpenReviewTrigger = trigger
        // A later call while one is pending only replaces the trigger; the already posted callback
        // picks it up.
        if (isAppOpenReviewRequestScheduled) return
        isAppOpenReviewRequestScheduled = true
        mainHandler.postDelayed(
            ::handleAppOpenReviewRequestIfNeeded,
            APP_OPEN_REVIEW_DELAY_AFTER_SPLASH_MILLIS
        )
    }

    private fun handleAppOpenReviewRequestIfNeeded() {
        // The flag is cleared first, so the next onResume can schedule again if this run bails
        // out.
        isAppOpenReviewRequestScheduled = false
        val trigger = pendingAppOpenReviewTrigger ?: return
        // If not resumed, the trigger stays pending and is used when onResume schedules again.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

        pendingAppOpenReviewTrigger = null
        // A finishing activity marks the trigger as used without asking for a review.
        if (isFinishing || isDestroyed) {
            trigger.markTriggered()
            return
        }

        lifecycleScope.launch {
            val requested = inAppReviewManager.requestReviewIfEligible(this@MainActivity)
            // The trigger is consumed only when the review manager reports that a request was
            // made.
            if (requested) {
                trigger.markTriggered()
            }
        }
    }

    private fun showNetworkStatusOffline() {
        networkStatusOverlay.showOffline()
    }

    /**
     * The online banner hides itself after 3000 ms unless a caller passes another value.
     */
    private fun showNetworkStatusOnline(autoDismissMs: Long = 3_000L) {
        networkStatusOverlay.showOnline(autoDismissMs)
    }

    private fun bringNetworkBannerAboveDialog(dialogFragment: DialogFragment) {
        // The anchor falls back to the activity window when the dialog has no window yet.
        val anchor = dialogFragment.dialog?.window?.decorView ?: window.decorView
        networkStatusOverlay.setWindowAnchor(anchor)
        networkStatusOverlay.bringToFrontIfVisible()

        // The same re-anchoring runs again after the next message and after
        // DIALOG_BANNER_REORDER_DELAY_MS, so a dialog window that attaches or reorders later still
        // ends up under the banner.
        dialogFragment.dialog?.window?.decorView?.apply {
            post {
                val anchor = dialogFragment.dialog?.window?.decorView ?: window.decorView
                networkStatusOverlay.setWindowAnchor(anchor)
                networkStatusOverlay.bringToFrontIfVisible()
            }
            postDelayed({
                val anchor = dialogFragment.dialog?.window?.decorView ?: window.decorView
                networkStatusOverlay.setWindowAnchor(anchor)
                networkStatusOverlay.bringToFrontIfVisible()
            }, DIALOG_BANNER_REORDER_DELAY_MS)
        }
    }

    private fun showNetworkBannerSpacer() {
        // Raising the id cancels any pending delayed hide before the spacer is shown.
        networkBannerSpacerRequestId++
        setNetworkBannerSpacerHeight(networkBannerSpacerHeightPx())
    }

    private fun scheduleHideNetworkBannerSpacer(delayMs: Long) {
        // Example: the hide captures id 5, then the banner is shown and the id becomes 6. When the
        // delay ends, 5 differs from 6 and the spacer stays.
        val requestId = ++networkBannerSpacerRequestId
        lifecycleScope.launch {
            delay(delayMs)
            if (requestId != networkBannerSpacerRequestId) return@launch
            setNetworkBannerSpacerHeight(0)
        }
    }

    private fun hideNetworkBannerSpacerNow() {
        networkBannerSpacerRequestId++
        setNetworkBannerSpacerHeight(0)
    }

    internal fun setNetworkBannerSpacerHeight(heightPx: Int) {
        binding?.networkBannerSpacer?.let { spacer ->
            val params = spacer.layoutParams
            // Reassigning layoutParams makes the view apply the new height. The spacer is hidden
            // whenever the height is 0.
            params.height = heightPx
            spacer.layoutParams = params
            spacer.isVisible = heightPx > 0
        }
    }

    private fun networkBannerSpacerHeightPx(): Int {
        // Example: 36 dp at density 2.75 gives 99 px; the fraction is truncated by toInt.
        return (NETWORK_BANNER_SPACER_HEIGHT_DP * resources.displayMetrics.density).toInt()
    }

    // region SplashScreen
    private fun initSplashScreen() {
        // Captured by both the coroutine and the pre-draw listener; both run on the main thread.
        var isApplicationReady = false

        lifecycleScope.launch {
            delay(500)
            isApplicationReady = true
        }

        val content: View = findViewById(android.R.id.content)
        // Returning false cancels every frame until 500 ms have passed. Then the listener removes
        // itself and builds the content and nav controller inside the draw pass.
        content.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    return if (isApplicationReady) {
                        content.viewTreeObserver.removeOnPreDrawListener(this)
                        initContent()
                        initNavController()
                        true
                    } else {
                        false
                    }
                }
            },
        )
    }
    // endregion

    // region Onboarding
    fun saveOnboardingCompleted(isCompleted: Int) {
        // Does nothing when preferences is still null, which means before attachBaseContext runs.
        preferences?.let { prefs ->
            val editor = prefs.edit()
            editor?.putInt(KEY_ONBOARDING_COMPLETE, isCompleted)
            editor?.apply()
        }
    }

    fun getOnboardingCompleted(context: Context? = null): Int {
        // The passed context is used only when preferences is not set yet; either path returns -1
        // when no value is stored.
        return if (context != null && preferences == null) {
            val preferencesTmp = context.getSharedPreferences(
                "com.nextstack.settings_preferences",
                Context.MODE_PRIVATE
            )
            preferencesTmp.getInt(KEY_ONBOARDING_COMPLETE, -1)
        } else {
            preferences?.getInt(KEY_ONBOARDING_COMPLETE, -1) ?: -1
        }
    }
    // endregion

    // region StatusBar
    fun setDefaultStatusBar(color: Int) {
        binding?.root?.let { root ->
            WindowInsetsUtils.applyTopStatusBarColorOnly(root, window, color)
            // Requests a new insets pass so the status bar color applies without waiting for the
            // next layout.
            ViewCompat.requestApplyInsets(root)
        }
    }
    // endregion

    // region content
    internal fun initContent() {
        // Content is inflated here, not in onCreate directly, so views exist only after the splash
        // wait or a restore.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        setDefaultStatusBar(R.color.status_bar_color)
        networkStatusOverlay.setWindowAnchor(window.decorView)
        // Banner callbacks keep the spacer in step: shown pushes content down by the spacer
        // height, hidden removes it at once.
        networkStatusOverlay.setOnBannerShown { showNetworkBannerSpacer() }
        networkStatusOverlay.setOnBannerHidden { hideNetworkBannerSpacerNow() }
        initNetworkStatus()
    }
    // endregion

    // region navController
    internal fun initNavController() {
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // Runs pending fragment transactions so the nav host's graph is ready before listeners are
        // added.
        supportFragmentManager.executePendingTransactions()

        // Removes a listener from an earlier call, so repeated calls leave only one listener.
        destinationChangedListener?.let { listener ->
            navController?.removeOnDestinationChangedListener(listener)
        }

        // Every destination change hides the loading overlay.
        destinationChangedListener = NavController.OnDestinationChangedListener { _, _, _ ->
            loadingVisibility(false)
        }
        navController?.addOnDestinationChangedListener(destinationChangedListener!!)
    }
    // endregion

    // region Facebook
    private fun initFacebook() {
        // The client token must be set before sdkInitialize is called.
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token))
        FacebookSdk.sdkInitialize(applicationContext)
    }
    // endregion

    // region implement onSplashFinished
    override fun onSplashFinished() {
        // Called by the splash screen once it finishes. It enables review scheduling, then starts
        // Facebook, network observation and a widget refresh.
        isSplashFinished = true
        scheduleAppOpenReviewRequestIfNeeded()
        initFacebook()
        checkNetworkStatus()
        updateAllWidgets()
    }
    // endregion

    // region dialog
    fun showSoftUpdateDialog(updateInfo: AppUpdateInfo, onContinue: () -> Unit) {
        showAppUpdateDialog(updateInfo, isForceUpdate = false, onContinue = onContinue)
    }

    /**
     * A force update has no Later button and cannot be cancelled.
     */
    fun showForceUpdateDialog(updateInfo: AppUpdateInfo) {
        showAppUpdateDialog(updateInfo, isForceUpdate = true, onContinue = null)
    }
    // endregion

    // region loading
    override fun loadingVisibility(isVisible: Boolean) {
        binding?.lLoading?.isVisible = isVisible
    }
    // endregion

    // region snack
    override fun showErrorSnackbar(text: String?, isError: Boolean, icon: Int?) {
        // Error events reach the review manager even when no snackbar is shown.
        if (isError) {
            inAppReviewManager.onErrorEvent()
        }
        // Snackbars are suppressed while offline; the network banner covers that state.
        if (hasConnection) {
            if (text != null) {
                binding?.root?.snack(text, isError, icon)
            }
        }
    }
    // endregion

    // region Theme
    private fun isAppDarkMode(themeMode: ThemeMode): Boolean {
        return themeMode == ThemeMode.DARK
    }
    // endregion

    // region isPremium
    private fun isPremium(preferences: SharedPreferences): Boolean {
        return preferences.getBoolean(KEY_PREMIUM_STATUS, false)
    }
    // endregion

    // region NightMode
    private fun setThemeMode(preferences: SharedPreferences, isPremium: Boolean) {
        // Only premium users keep a stored theme. A missing value falls back to Light, and only
        // DARK turns night mode on.
        if (isPremium) {
            val mode = preferences.getString(KEY_THEME_MODE, "Light")
            val themeMode = ThemeMode.from(mode ?: "Light")

            if (isAppDarkMode(themeMode)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        } else {
            // Free users have the stored theme removed and are forced into light mode.
            preferences.edit().remove(KEY_THEME_MODE).apply()
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }
    // endregion

    // region CustomerInfo subscription
    private fun checkSubscriptionStatus() {
        Purchases.sharedInstance.getCustomerInfo(
            CacheFetchPolicy.default(),
            object : ReceiveCustomerInfoCallback {
                override fun onReceived(customerInfo: CustomerInfo) {
                    // Only an active entitlement under the "premium" key counts as premium.
                    val premiumEntitlement = customerInfo.entitlements.all["premium"]

                    if (premiumEntitlement != null && premiumEntitlement.isActive) {
                        // The premium status carries the latest purchase time in milliseconds, or
                        // 0 when that time is missing.
                        viewModel.savePremiumStatus(
                            PremiumStatus.Premium(premiumEntitlement.latestPurchaseDate?.time ?: 0L)
                        )
                    } else if (hasConnection) {
                        // Without a connection, a missing entitlement leaves the stored status
                        // unchanged instead of saving Free.
                        viewModel.savePremiumStatus(PremiumStatus.Free)
                    }

                    // Widgets are refreshed whether or not the status changed.
                    this@MainActivity.updateAllWidgets()
                }

                override fun onError(error: PurchasesError) {
                    // Errors are only logged, and the stored status is kept.
                    Log.e("DataSubscription", error.message)
                }
            }
        )
    }
    // endregion

    // region app update
    private fun showAppUpdateDialog(
        updateInfo: AppUpdateInfo,
        isForceUpdate: Boolean,
        onContinue: (() -> Unit)?
    ) {
        // A finishing or destroyed activity gets no dialog.
        if (isFinishing || isDestroyed) return

        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(updateInfo.title)
            .setMessage(updateInfo.message)
            .setPositiveButton(R.string.btn_update, null)

        if (!isForceUpdate) {
            builder.setNegativeButton(R.string.btn_later) { _, _ ->
                onContinue?.invoke()
            }
        }

        val dialog = builder.create()
        // The click listener is set on the shown button, replacing the default handler, so tapping
        // Update opens the store without closing the dialog.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                openAppStore(updateInfo.storeUrl)
            }
        }
        // Force updates block the back button and outside touches, so only Update remains.
        dialog.setCancelable(!isForceUpdate)
        dialog.setCanceledOnTouchOutside(!isForceUpdate)
        dialog.show()
    }
    // endregion
}
