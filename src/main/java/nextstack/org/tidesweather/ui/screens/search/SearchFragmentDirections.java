/*
 * Builds the navigation actions offered from the search screen. Each static method passes its
 * arguments unchanged to the matching NavGraphDirections method and returns that result. The class
 * keeps no state and cannot be instantiated. Every result is a NavDirections, the androidx type a
 * NavController navigates with. Some methods return it as the bare interface and others as a
 * nested NavGraphDirections action type.
 */
package nextstack.org.tidesweather.ui.screens.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class SearchFragmentDirections {
  /**
   * Private, so the class serves only as a holder of static methods.
   */
  private SearchFragmentDirections() {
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

  @NonNull
  public static NavGraphDirections.ActionToPremiumInfoFragment actionToPremiumInfoFragment(long productId) {
    return NavGraphDirections.actionToPremiumInfoFragment(productId);
  }

  @NonNull
  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @Nullable AppLanguage appLanguage) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(appLanguage);
  }

  @NonNull
  public static NavGraphDirections.ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @Nullable String title, @Nullable String subtitle, @Nullable String sliderKey,
      int sliderStepSize, float maxRange, float minRange) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, subtitle, sliderKey, sliderStepSize, maxRange, minRange);
  }

  @NonNull
  public static NavGraphDirections.ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @Nullable SelectableItem[] array, @Nullable String pageTitle) {
    return NavGraphDirections.actionToSelectableBottomSheetFragment(array, pageTitle);
  }

  @NonNull
  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(@Nullable String stationId) {
    return NavGraphDirections.actionToDetailFragment(stationId);
  }

  @NonNull
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(
      @Nullable String url, @Nullable String title) {
    return NavGraphDirections.actionToWebViewFragment(url, title);
  }

  @NonNull
  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(Station station) {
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
    // A separate action from actionToLoginFragment, forwarded to its own NavGraphDirections
    // method.
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
