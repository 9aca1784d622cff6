/*
 * Static factories that give navigation actions to code inside the app-language bottom sheet. Each
 * method forwards its arguments to the matching NavGraphDirections method and returns the action
 * unchanged, which gives this sheet the same graph-level targets as the More screen. Nothing is
 * stored, and calls can come in any order.
 */
package nextstack.org.tidesweather.ui.screens.more.applanguage;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class AppLanguageBottomSheetFragmentDirections {
  /**
   * Private so the class cannot be instantiated; use the static methods only.
   */
  private AppLanguageBottomSheetFragmentDirections() {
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

  /**
   * Returns the concrete action class instead of NavDirections, so callers can use its own members
   * without a cast.
   */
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
   * The long value goes through unchanged; there is no null check, because the value is primitive.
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
   * Can open another language sheet from this one. The receiving fromBundle throws if
   * currentLanguage arrives missing or null.
   */
  @NonNull
  public static NavGraphDirections.ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @NonNull AppLanguage currentLanguage) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(currentLanguage);
  }

  /**
   * title, subtitle and sliderKey are all Strings, and from and to are both floats, so the
   * compiler cannot catch swapped arguments; keep the order shown here.
   */
  @NonNull
  public static NavGraphDirections.ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @NonNull String title, @NonNull String subtitle, @NonNull String sliderKey,
      int currentProgress, float from, float to) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, subtitle, sliderKey, currentProgress, from, to);
  }

  /**
   * The items array and its list key are forwarded as given, with no copy made here.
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
   * Takes only the station id string, while actionToMapBottomSheetFragment takes a full Station
   * object.
   */
  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(
      @NonNull String stationId) {
    return NavGraphDirections.actionToDetailFragment(stationId);
  }

  /**
   * The URL comes first and the toolbar title second; both are Strings, so reversing them would
   * still compile.
   */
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
   * A separate action from actionToLoginFragment with the same target name; choose by the
   * back-stack behaviour each one defines in the graph.
   */
  @NonNull
  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
