/*
 * Lets the web view screen navigate anywhere the shared graph allows, through static factories.
 * Each factory delegates, with the same parameters, to the NavGraphDirections method of the same
 * name and returns that object unchanged. No fields are kept, so the order of calls does not
 * matter.
 */
package nextstack.org.tidesweather.ui.screens.webview;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.NavGraphDirections.ActionToAppLanguageBottomSheetFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToDetailFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToMapBottomSheetFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToMapFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToPremiumInfoFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToSelectableBottomSheetFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToSliderBottomSheetFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToWebViewFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToWidgetsPreviewFragment;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class WebViewFragmentDirections {
  /**
   * The private constructor prevents instantiation, since only the static factories are meant to
   * be used.
   */
  private WebViewFragmentDirections() {
  }

  /**
   * Argument-free destinations return NavDirections, because no extra setter is needed before
   * navigating.
   */
  @NonNull
  public static NavDirections actionToRegisterFragment() {
    return NavGraphDirections.actionToRegisterFragment();
  }

  @NonNull
  public static NavDirections actionToLoginFragment() {
    return NavGraphDirections.actionToLoginFragment();
  }

  @NonNull
  public static NavDirections actionToResetPasswordFragment() {
    return NavGraphDirections.actionToResetPasswordFragment();
  }

  @NonNull
  public static NavDirections actionToResetPasswordSentFragment() {
    return NavGraphDirections.actionToResetPasswordSentFragment();
  }

  @NonNull
  public static NavDirections actionToPremiumFragment() {
    return NavGraphDirections.actionToPremiumFragment();
  }

  @NonNull
  public static NavDirections actionToExploreFragment() {
    return NavGraphDirections.actionToExploreFragment();
  }

  /**
   * Returns the typed ActionToMapFragment even though no arguments are given, so its declared
   * members stay reachable to the caller.
   */
  @NonNull
  public static ActionToMapFragment actionToMapFragment() {
    return NavGraphDirections.actionToMapFragment();
  }

  @NonNull
  public static NavDirections actionToMoreFragment() {
    return NavGraphDirections.actionToMoreFragment();
  }

  @NonNull
  public static NavDirections actionToSearchFragment() {
    return NavGraphDirections.actionToSearchFragment();
  }

  @NonNull
  public static NavDirections actionToChangePasswordFragment() {
    return NavGraphDirections.actionToChangePasswordFragment();
  }

  @NonNull
  public static ActionToPremiumInfoFragment actionToPremiumInfoFragment(long premiumId) {
    return NavGraphDirections.actionToPremiumInfoFragment(premiumId);
  }

  @NonNull
  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  @NonNull
  public static ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @NonNull AppLanguage item) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(item);
  }

  /**
   * value, min and max pass through untouched, so any relation between them, such as value 2 lying
   * inside 0.0 to 4.0, is neither enforced nor changed here.
   */
  @NonNull
  public static ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @NonNull String requestKey, @NonNull String title, @NonNull String subtitle, int value,
      float min, float max) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(requestKey, title, subtitle, value, min, max);
  }

  /**
   * The array reference and title go straight to NavGraphDirections without being copied or
   * checked.
   */
  @NonNull
  public static ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @NonNull SelectableItem[] items, @NonNull String title) {
    return NavGraphDirections.actionToSelectableBottomSheetFragment(items, title);
  }

  @NonNull
  public static ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  @NonNull
  public static ActionToDetailFragment actionToDetailFragment(
      @NonNull String stationId) {
    return NavGraphDirections.actionToDetailFragment(stationId);
  }

  /**
   * Builds an action to another web view from this one, and the new url and pageTitle are
   * forwarded as given. An empty string is not rejected here.
   */
  @NonNull
  public static ActionToWebViewFragment actionToWebViewFragment(@NonNull String url,
      @NonNull String pageTitle) {
    return NavGraphDirections.actionToWebViewFragment(url, pageTitle);
  }

  @NonNull
  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  @NonNull
  public static ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(
      @NonNull Station station) {
    return NavGraphDirections.actionToMapBottomSheetFragment(station);
  }

  @NonNull
  public static NavDirections actionToOnboardingFragment() {
    return NavGraphDirections.actionToOnboardingFragment();
  }

  @NonNull
  public static NavDirections actionToMapFilterFragment() {
    return NavGraphDirections.actionToMapFilterFragment();
  }

  /**
   * A separate factory from actionToLoginFragment. Within this class the only difference is the
   * NavGraphDirections method it calls.
   */
  @NonNull
  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
