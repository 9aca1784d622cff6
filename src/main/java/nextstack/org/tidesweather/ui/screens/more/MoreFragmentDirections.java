/*
 * Static factories that give navigation actions to code on the More screen; each method forwards
 * its arguments unchanged to the NavGraphDirections method of the same name and returns what it
 * returns, so these actions are defined once at graph level. Callers pass the result to a
 * NavController to navigate. No state is held between calls, and the order of calls does not
 * matter.
 */
package nextstack.org.tidesweather.ui.screens.more;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class MoreFragmentDirections {
  /**
   * Private so the class is never instantiated; every member is static.
   */
  private MoreFragmentDirections() {
  }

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

  @NonNull
  public static NavGraphDirections.ActionToMapFragment actionToMapFragment() {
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

  /**
   * The screenPosition value is passed through unchanged; it is a primitive long, so it cannot be
   * null.
   */
  @NonNull
  public static NavGraphDirections.ActionToPremiumInfoFragment actionToPremiumInfoFragment(
      long screenPosition) {
    return NavGraphDirections.actionToPremiumInfoFragment(screenPosition);
  }

  @NonNull
  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  /**
   * AppLanguageBottomSheetFragmentArgs requires a non-null currentLanguage: fromBundle and
   * fromSavedStateHandle throw IllegalArgumentException if it is missing or null.
   */
  @NonNull
  public static NavGraphDirections.ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @NonNull AppLanguage currentLanguage) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(currentLanguage);
  }

  /**
   * All six values are forwarded in the same order. Swapping title and subtitle, or from and to,
   * still compiles, because they share a type, so check the order at each call site.
   */
  @NonNull
  public static NavGraphDirections.ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @NonNull String title, @NonNull String subtitle, @NonNull String sliderKey,
      int currentProgress, float from, float to) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, subtitle, sliderKey, currentProgress, from, to);
  }

  /**
   * The array reference is forwarded as given, together with the key string that identifies this
   * item list.
   */
  @NonNull
  public static NavGraphDirections.ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @NonNull SelectableItem[] items, @NonNull String itemListKey) {
    return NavGraphDirections.actionToSelectableBottomSheetFragment(items, itemListKey);
  }

  @NonNull
  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  /**
   * The station is identified only by its id string here, while actionToMapBottomSheetFragment
   * below takes a whole Station object.
   */
  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(
      @NonNull String stationId) {
    return NavGraphDirections.actionToDetailFragment(stationId);
  }

  @NonNull
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(
      @NonNull String screenUrl, @NonNull String toolbarTitle) {
    return NavGraphDirections.actionToWebViewFragment(screenUrl, toolbarTitle);
  }

  @NonNull
  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(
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
   * A separate action from actionToLoginFragment, although both lead to login; pick the one whose
   * graph definition matches the back-stack behaviour you need.
   */
  @NonNull
  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
