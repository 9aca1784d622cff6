package nextstack.org.tidesweather.ui.screens.auth.login;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import nextstack.org.tidesweather.NavGraphDirections;

/**
 * Navigation entry points for the login screen. Each method forwards to the global action of the
 * same name in NavGraphDirections.
 */
public class LoginFragmentDirections {
  private LoginFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToRegisterFragment() {
    return NavGraphDirections.actionToRegisterFragment();
  }

  @NonNull
  public static NavDirections actionToResetPasswordFragment() {
    return NavGraphDirections.actionToResetPasswordFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(
      @NonNull String url, @NonNull String pageTitle) {
    return NavGraphDirections.actionToWebViewFragment(url, pageTitle);
  }
}
