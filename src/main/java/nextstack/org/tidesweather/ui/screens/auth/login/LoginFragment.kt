/*
 * Hosts the Compose login screen and turns one-shot effects from LoginViewModel into navigation,
 * loading-indicator changes, snackbars and the start of Google or Facebook sign-in. Each sign-in
 * provider reports back through a callback set up ahead of time. Facebook's callback is registered
 * on the activity's callback manager when the view is created. Google's result launcher is
 * registered when the fragment is constructed. When a provider succeeds, the fragment shows the
 * loader and passes the provider's token to the view model as a LoginEvent.
 */
package nextstack.org.tidesweather.ui.screens.auth.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import com.facebook.AccessToken
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.activity.MainActivity
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginEffect
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginEvent
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : BaseFragment() {

    private val viewModel: LoginViewModel by viewModel()

    /**
     * Read once, on first access; a missing argument bundle or key yields false.
     */
    private val isFromOnboarding: Boolean by lazy {
        arguments?.getBoolean("isFromOnboarding") ?: false
    }

    /**
     * Effect collection and Facebook callback registration run in also, after the ComposeView is
     * built but before it is returned to the framework.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            LoginScreen(viewModel, isFromOnboarding)
        }
    }.also {
        collectEffects()
        registerFacebookFlow()
    }

    override fun collectEffects() {
        viewModel.stateEffect.onEach {
            // A null effect carries nothing to act on and is ignored.
            if (it == null) return@onEach
            when (it) {
                LoginEffect.NavigateBack -> navigateUp()
                LoginEffect.NavigateAsUser -> navigateAsUser()
                LoginEffect.NavigateToResetPassword -> navigateTo(LoginFragmentDirections.actionToResetPasswordFragment())
                LoginEffect.NavigateToRegister -> navigateToRegister()
                LoginEffect.OpenFacebookFlow -> startFacebookFlow()
                LoginEffect.OpenGoogleFlow -> startGoogleFlow()
                LoginEffect.NavigateAsGuest -> navigateAsGuest()
                // Both legal pages go to the same web view destination, differing only in the URL
                // and the localized title passed along.
                LoginEffect.NavigateToPrivacyPolicy -> navigateTo(LoginFragmentDirections.actionToWebViewFragment("https://app.example/privacy",getString(R.string.label_privacy_policy)))
                LoginEffect.NavigateToTermsOfUse -> navigateTo(LoginFragmentDirections.actionToWebViewFragment("https://app.example/terms",getString(R.string.label_terms_of_use)))
                is LoginEffect.Loading -> loadingVisibility(it.loading.isVisible)
                is LoginEffect.Error -> snackbar(it.error.message)
            }
        }.run {
            // Only observe while the fragment has a view and is attached
            if (view != null && isAdded) FlowObserver(viewLifecycleOwner, this)
        }
    }

    private fun navigateAsUser() {
        NavGraphDirections.actionToExploreFragment().run {
            navigateToClear(this)
        }
    }

    private fun navigateAsGuest() {
        // If the parent fragment manager holds more than one back stack entry, the guest simply
        // returns to the previous screen. Otherwise explore is opened through navigateToClear, the
        // same way as for a signed-in user.
        if (parentFragmentManager.backStackEntryCount > 1)
            navigateUp()
        else
            NavGraphDirections.actionToExploreFragment().run {
                navigateToClear(this)
            }
    }

    private fun navigateToRegister() =
        navigateTo(LoginFragmentDirections.actionToRegisterFragment())

    /**
     * Asks for an ID token, a server auth code and the email, and signs the client out before
     * launching, so the account chooser is shown again instead of silently reusing the last
     * account.
     */
    private fun startGoogleFlow() {
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
            .requestServerAuthCode("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()
            .run { GoogleSignIn.getClient(requireActivity(), this) }
            .also { it.signOut() }
            .run { googleSignInResult.launch(signInIntent) }
    }

    /**
     * Does nothing unless the host is a MainActivity with a callback manager. The outcome arrives
     * through the callback set up in registerFacebookFlow.
     */
    private fun startFacebookFlow() {
        (activity as? MainActivity)?.callbackManager?.apply {
            LoginManager.getInstance().logInWithReadPermissions(
                this@LoginFragment,
                this,
                listOf("email")
            )
        }
    }

    private fun registerFacebookFlow() {
        (activity as? MainActivity)?.callbackManager?.apply {
            LoginManager.getInstance()
                .registerCallback(this, object : FacebookCallback<LoginResult> {
                    // The loader is switched on before the access token string is handed to the
                    // view model.
                    override fun onSuccess(result: LoginResult) {
                        loadingVisibility(true)
                        viewModel.sendEvent(LoginEvent.OnFacebookSignedIn(result.accessToken.token))
                    }

                    override fun onCancel() {
                        loadingVisibility(false)
                    }

                    override fun onError(error: FacebookException) {
                        loadingVisibility(false)
                        // An authorization error while a Facebook token is still cached triggers a
                        // logout and a fresh login attempt. Any other error only hides the loader.
                        if (error is FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                startFacebookFlow()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Done as a property initializer so registration happens during construction, which the
     * Activity Result API requires before the fragment is created.
     */
    private val googleSignInResult = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(it.data)
        handleGoogleSignInResult(task)
    }

    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when Google sign-in fails or is cancelled; that path
            // only hides the loader.
            val account = completedTask.getResult(ApiException::class.java)
            loadingVisibility(true)
            // The event is sent only if an ID token is present; a missing server auth code is sent
            // as an empty string.
            account.idToken?.also { idToken ->
                viewModel.sendEvent(
                    LoginEvent.OnGetGoogleAccessToken(
                        account.serverAuthCode ?: "", idToken
                    )
                )
            }
        } catch (e: ApiException) {
            loadingVisibility(false)
        }
    }
}
