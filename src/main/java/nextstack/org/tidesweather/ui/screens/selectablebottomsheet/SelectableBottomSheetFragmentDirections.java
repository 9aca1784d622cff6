/*
 * Builds the navigation actions offered from the selectable bottom sheet, the same set of targets
 * the search screen offers. Each static method passes its arguments unchanged to the matching
 * NavGraphDirections method. The class keeps no state and has only a private constructor, so it is
 * used through its static methods alone. Each result is a NavDirections, either as the bare
 * interface or as a nested NavGraphDirections action type.
 */
package nextstack.org.tidesweather.ui.screens.selectablebottomsheet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class SelectableBottomSheetFragmentDirections {
  /**
   * Private, so no instances can be made.
   */
  private SelectableBottomSheetFragmentDirections() {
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
    // productId is a primitive long, so it can never be null and has no default here.
    return NavGraphDirections.actionToPremiumInfoFragment(productId);
  }

  @NonNull
  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @Nullable AppLanguage appLanguage) {
    // A null appLanguage is accepted and forwarded as it is.
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(appLanguage);
  }

  @NonNull
  public static NavGraphDirections.ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @Nullable String title, @Nullable String subtitle, @Nullable String sliderKey,
      int sliderStepSize, float maxRange, float minRange) {
    // Order matters: maxRange comes before minRange, and both are float, so swapped values compile
    // without complaint.
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, subtitle, sliderKey, sliderStepSize, maxRange, minRange);
  }

  @NonNull
  public static NavGraphDirections.ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @Nullable SelectableItem[] array, @Nullable String pageTitle) {
    // Offered from this screen as well. The parameter names match the keys that
    // SelectableBottomSheetFragmentArgs reads and requires to be non-null.
    return NavGraphDirections.actionToSelectableBottomSheetFragment(array, pageTitle);
  }

  @NonNull
  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(@Nullable String stationId) {
    // stationId may be null here, and it is forwarded unchanged.
    return NavGraphDirections.actionToDetailFragment(stationId);
  }

  @NonNull
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(
      @Nullable String url, @Nullable String title) {
    // url and title are both Strings, so passing them in the wrong order is not caught at compile
    // time.
    return NavGraphDirections.actionToWebViewFragment(url, title);
  }

  @NonNull
  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(Station station) {
    // station has no nullability annotation, unlike the other object parameters in this class.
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
