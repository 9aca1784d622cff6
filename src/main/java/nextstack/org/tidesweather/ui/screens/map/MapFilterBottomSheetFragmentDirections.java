/*
 * Offers the navigation actions available from the map filter bottom sheet screen. Each static
 * method only calls the same-named method on NavGraphDirections and returns its result unchanged,
 * so every action here is defined at the graph level. Arguments are forwarded as received, with no
 * checks, defaults or copies added along the way. The returned NavDirections is the type that a
 * NavController's navigate method accepts.
 */
package nextstack.org.tidesweather.ui.screens.map;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class MapFilterBottomSheetFragmentDirections {
  /**
   * Private constructor with no caller here; the class exists only to hold the static action
   * methods.
   */
  private MapFilterBottomSheetFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToRegisterFragment() {
    // No-argument action, returned exactly as NavGraphDirections gives it.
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
    return NavGraphDirections.actionToSelectableBottomSheetFragment(items, filterKey);
  }

  @NonNull
  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(
      @NonNull String viewId) {
    return NavGraphDirections.actionToDetailFragment(viewId);
  }

  @NonNull
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(
      @NonNull String viewId, @NonNull String url) {
    return NavGraphDirections.actionToWebViewFragment(viewId, url);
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

  @NonNull
  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
