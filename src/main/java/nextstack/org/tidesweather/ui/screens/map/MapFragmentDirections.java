/*
 * Lists the navigation actions that can be started from the map screen. Each static method calls
 * the same-named method on NavGraphDirections and returns the result untouched, so all of these
 * are graph-level actions. Arguments are forwarded in the order received, with no validation,
 * defaults or copying done here. Callers pass the returned NavDirections to a NavController's
 * navigate method to move to the target screen.
 */
package nextstack.org.tidesweather.ui.screens.map;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class MapFragmentDirections {
  /**
   * Private constructor with no caller in this class; only the static methods are meant to be
   * used.
   */
  private MapFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToRegisterFragment() {
    // Returns the graph's action unchanged; the no-argument methods that follow work the same way.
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
   * The return type is the nested ActionToMapFragment instead of NavDirections, so callers keep
   * whatever that type offers.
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

  @NonNull
  public static NavGraphDirections.ActionToPremiumInfoFragment actionToPremiumInfoFragment(
      long featuredId) {
    return NavGraphDirections.actionToPremiumInfoFragment(featuredId);
  }

  @NonNull
  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @NonNull AppLanguage selectedAppLanguage) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(selectedAppLanguage);
  }

  @NonNull
  public static NavGraphDirections.ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @NonNull String title, @NonNull String text, @NonNull String valueSuffix, int selectedId,
      float from, float to) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, text, valueSuffix, selectedId, from, to);
  }

  @NonNull
  public static NavGraphDirections.ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @NonNull SelectableItem[] items, @NonNull String filterKey) {
    // The items array and filterKey are passed through as they are; this method makes no copy.
    return NavGraphDirections.actionToSelectableBottomSheetFragment(items, filterKey);
  }

  @NonNull
  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(
      @NonNull String viewId) {
    // viewId is forwarded unchanged.
    return NavGraphDirections.actionToDetailFragment(viewId);
  }

  @NonNull
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(
      @NonNull String viewId, @NonNull String url) {
    // viewId and url are forwarded in that order without change.
    return NavGraphDirections.actionToWebViewFragment(viewId, url);
  }

  @NonNull
  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(
      @NonNull Station station) {
    // The station is handed on; this method performs no null check of its own.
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

  @NonNull
  public static NavDirections actionToLoginFragmentClear() {
    // A separate graph action from actionToLoginFragment, though both take no arguments.
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
