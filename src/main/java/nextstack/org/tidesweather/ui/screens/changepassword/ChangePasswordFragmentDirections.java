/*
 * Lists the navigation actions reachable from the change-password screen. Every method is static
 * and delegates directly to NavGraphDirections, returning the action it builds without changing
 * it. The returned object is meant for NavController.navigate. With no fields involved, the
 * factories share no state and need no particular call order.
 */
package nextstack.org.tidesweather.ui.screens.changepassword;

import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class ChangePasswordFragmentDirections {
  /**
   * Private so the class is never constructed; it only groups static factories.
   */
  private ChangePasswordFragmentDirections() {
  }

  /**
   * Plain NavDirections is enough for actions that carry no arguments.
   */
  public static NavDirections actionToRegisterFragment() {
    return NavGraphDirections.actionToRegisterFragment();
  }

  public static NavDirections actionToLoginFragment() {
    return NavGraphDirections.actionToLoginFragment();
  }

  public static NavDirections actionToResetPasswordFragment() {
    return NavGraphDirections.actionToResetPasswordFragment();
  }

  public static NavDirections actionToResetPasswordSentFragment() {
    return NavGraphDirections.actionToResetPasswordSentFragment();
  }

  public static NavDirections actionToPremiumFragment() {
    return NavGraphDirections.actionToPremiumFragment();
  }

  public static NavDirections actionToExploreFragment() {
    return NavGraphDirections.actionToExploreFragment();
  }

  /**
   * Keeps ActionToMapFragment as the declared return type instead of the wider NavDirections,
   * although no arguments are taken.
   */
  public static NavGraphDirections.ActionToMapFragment actionToMapFragment() {
    return NavGraphDirections.actionToMapFragment();
  }

  public static NavDirections actionToMoreFragment() {
    return NavGraphDirections.actionToMoreFragment();
  }

  public static NavDirections actionToSearchFragment() {
    return NavGraphDirections.actionToSearchFragment();
  }

  public static NavDirections actionToChangePasswordFragment() {
    return NavGraphDirections.actionToChangePasswordFragment();
  }

  /**
   * The id is handed on as received; negative or zero values are not filtered here.
   */
  public static NavGraphDirections.ActionToPremiumInfoFragment actionToPremiumInfoFragment(
      long premiumPlanId) {
    return NavGraphDirections.actionToPremiumInfoFragment(premiumPlanId);
  }

  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  public static NavGraphDirections.ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      AppLanguage selectedAppLanguage) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(selectedAppLanguage);
  }

  /**
   * Values are forwarded positionally. min is an int, but initialValue and max are both floats, so
   * mixing them up compiles. Calling with (t, s, k, 0, 50f, 25f) when (t, s, k, 0, 25f, 50f) was
   * intended passes the swapped pair straight through.
   */
  public static NavGraphDirections.ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      String title, String subtitle, String key, int min, float initialValue, float max) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, subtitle, key, min, initialValue, max);
  }

  /**
   * Nothing here checks the array's length or contents; it reaches NavGraphDirections as given.
   */
  public static NavGraphDirections.ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      SelectableItem[] items, String key) {
    return NavGraphDirections.actionToSelectableBottomSheetFragment(items, key);
  }

  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(
      String stationRef) {
    return NavGraphDirections.actionToDetailFragment(stationRef);
  }

  /**
   * Since url and title are both Strings, the compiler will not flag them being passed in reverse.
   */
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(String url,
      String title) {
    return NavGraphDirections.actionToWebViewFragment(url, title);
  }

  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  /**
   * The Station argument is forwarded without inspection.
   */
  public static NavGraphDirections.ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(
      Station station) {
    return NavGraphDirections.actionToMapBottomSheetFragment(station);
  }

  public static NavDirections actionToOnboardingFragment() {
    return NavGraphDirections.actionToOnboardingFragment();
  }

  public static NavDirections actionToMapFilterFragment() {
    return NavGraphDirections.actionToMapFilterFragment();
  }

  /**
   * Delegates to NavGraphDirections like every other method here; its position in the class
   * changes nothing.
   */
  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
