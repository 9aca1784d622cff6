/*
 * Gives the favorites screen one place to get navigation actions; every method is static and hands
 * its arguments unchanged to the NavGraphDirections method of the same name, returning that
 * result. No state is kept and no call order is needed, so callers can use any method on its own,
 * and each one stays in step with the shared graph actions without repeating their setup.
 */
package nextstack.org.tidesweather.ui.screens.favorites;

import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;

public class FavoritesFragmentDirections {
  /**
   * The private constructor blocks instances, so the class is only reached through its static
   * methods.
   */
  private FavoritesFragmentDirections() {
  }

  public static NavDirections actionToAccountFragment() {
    return NavGraphDirections.actionToAccountFragment();
  }

  public static NavDirections actionToChangePasswordFragment() {
    return NavGraphDirections.actionToChangePasswordFragment();
  }

  /**
   * The return type is the NavGraphDirections nested type rather than plain NavDirections, so
   * callers keep access to that type's own members; stationId is passed through unchanged.
   */
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(String stationId) {
    return NavGraphDirections.actionToDetailFragment(stationId);
  }

  public static NavDirections actionToExploreFragment() {
    return NavGraphDirections.actionToExploreFragment();
  }

  public static NavDirections actionToFavoritesFragment() {
    return NavGraphDirections.actionToFavoritesFragment();
  }

  public static NavDirections actionToLoginFragment() {
    return NavGraphDirections.actionToLoginFragment();
  }

  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }

  /**
   * The Station object goes to the graph action as is, with no check or copy made here.
   */
  public static NavGraphDirections.ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(Station station) {
    return NavGraphDirections.actionToMapBottomSheetFragment(station);
  }

  /**
   * This takes no arguments yet still returns the nested action type, unlike the other no-argument
   * methods here.
   */
  public static NavGraphDirections.ActionToMapFragment actionToMapFragment() {
    return NavGraphDirections.actionToMapFragment();
  }

  public static NavDirections actionToMoreFragment() {
    return NavGraphDirections.actionToMoreFragment();
  }

  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  public static NavDirections actionToPremiumFragment() {
    return NavGraphDirections.actionToPremiumFragment();
  }

  /**
   * The long premiumId is forwarded unchanged, and no range check is made here.
   */
  public static NavGraphDirections.ActionToPremiumInfoFragment actionToPremiumInfoFragment(long premiumId) {
    return NavGraphDirections.actionToPremiumInfoFragment(premiumId);
  }

  public static NavDirections actionToRegisterFragment() {
    return NavGraphDirections.actionToRegisterFragment();
  }

  public static NavDirections actionToResetPasswordFragment() {
    return NavGraphDirections.actionToResetPasswordFragment();
  }

  public static NavDirections actionToResetPasswordSentFragment() {
    return NavGraphDirections.actionToResetPasswordSentFragment();
  }

  public static NavDirections actionToSearchFragment() {
    return NavGraphDirections.actionToSearchFragment();
  }

  /**
   * The items array and title go on in the same order they arrive.
   */
  public static NavGraphDirections.ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      SelectableItem[] items, String title) {
    return NavGraphDirections.actionToSelectableBottomSheetFragment(items, title);
  }

  /**
   * Title, description and unit are all Strings, so swapping two of them still compiles; the int
   * value and the float bounds are passed on without checks.
   */
  public static NavGraphDirections.ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(String title,
      String description, String unit, int value, float minValue, float maxValue) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, description, unit, value, minValue, maxValue);
  }

  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  /**
   * Url and title are both Strings, so their order matters here just as it does for the slider
   * action.
   */
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(String url, String title) {
    return NavGraphDirections.actionToWebViewFragment(url, title);
  }

  public static NavDirections actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }
}
