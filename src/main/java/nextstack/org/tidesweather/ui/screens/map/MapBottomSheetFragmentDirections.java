/*
 * Lists every navigation action that can be started from the map bottom sheet screen. Each one is
 * a static method that returns the matching action from NavGraphDirections unchanged. Arguments
 * are passed straight through, with no checks or conversions of their own, and each method with
 * arguments takes them in the same order as the call it forwards to. The result is a
 * NavDirections, the kind of value a NavController's navigate method takes.
 */
package nextstack.org.tidesweather.ui.screens.map;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class MapBottomSheetFragmentDirections {
  /**
   * Private and never called in this class: the class only groups static methods and is not meant
   * to be instantiated.
   */
  private MapBottomSheetFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToRegisterFragment() {
    // Takes no arguments and returns the graph-level action unchanged, like the other no-argument
    // methods below.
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
   * Returns the specific nested action type instead of plain NavDirections, so the caller keeps
   * whatever that type adds.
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
    // selectedAppLanguage is handed on without being inspected here.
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
    // Hands over the items array reference itself; this method makes no copy of it or of
    // filterKey.
    return NavGraphDirections.actionToSelectableBottomSheetFragment(items, filterKey);
  }

  @NonNull
  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(
      @NonNull String viewId) {
    // viewId is passed on unchanged; any check on it is left to the call it forwards to.
    return NavGraphDirections.actionToDetailFragment(viewId);
  }

  @NonNull
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(
      @NonNull String viewId, @NonNull String url) {
    // viewId and url are forwarded in that order, untouched.
    return NavGraphDirections.actionToWebViewFragment(viewId, url);
  }

  @NonNull
  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(
      @NonNull Station station) {
    // The station is passed straight through; this method does no null check of its own.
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
    // Returns a different graph action from actionToLoginFragment, although neither takes any
    // arguments.
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
