/*
 * Gathers static factories that produce NavDirections for each navigation action available from
 * the premium-info screen; the results are passed to a NavController. Each method simply calls the
 * NavGraphDirections method of the same name, so this class adds no behavior, validation or state
 * of its own. Parameterised actions return their specific nested types, which callers can adjust
 * before navigating. Any change to an action in NavGraphDirections requires the same change here
 * and in the parallel Directions classes for the other screens.
 */
package nextstack.org.tidesweather.ui.screens.premiuminfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class PremiumInfoFragmentDirections {
  /**
   * Construction is blocked by the private constructor, since only the static methods are meant to
   * be used.
   */
  private PremiumInfoFragmentDirections() {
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
   * The concrete ActionToMapFragment type is returned instead of NavDirections, so callers keep
   * that type's extra members.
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
   * Navigating from this screen to itself with a new long date opens the premium-info destination
   * again. The PremiumInfoFragmentArgs in this package reads that date back and requires it.
   */
  @NonNull
  public static NavGraphDirections.ActionToPremiumInfoFragment actionToPremiumInfoFragment(
      long date) {
    return NavGraphDirections.actionToPremiumInfoFragment(date);
  }

  @NonNull
  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  /**
   * A null language is accepted and forwarded unchanged.
   */
  @NonNull
  public static NavGraphDirections.ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @Nullable AppLanguage appLanguage) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(appLanguage);
  }

  /**
   * No clamping or ordering check is made on value, minValue or maxValue before they are
   * forwarded.
   */
  @NonNull
  public static NavGraphDirections.ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @NonNull String title, @NonNull String description, @NonNull String resultKey, int value,
      float minValue, float maxValue) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, description, resultKey,
        value,
        minValue, maxValue);
  }

  /**
   * The array is handed on by reference, and neither its length nor its contents are checked here.
   */
  @NonNull
  public static NavGraphDirections.ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @NonNull SelectableItem[] selectableItemsArray, @NonNull String title) {
    return NavGraphDirections.actionToSelectableBottomSheetFragment(selectableItemsArray, title);
  }

  /**
   * This argument-free action still exposes its nested ActionToWidgetsPreviewFragment type rather
   * than plain NavDirections.
   */
  @NonNull
  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(
      @NonNull String arg) {
    return NavGraphDirections.actionToDetailFragment(arg);
  }

  @NonNull
  public static NavGraphDirections.ActionToWebViewFragment actionToWebViewFragment(
      @NonNull String title, @NonNull String url) {
    return NavGraphDirections.actionToWebViewFragment(title, url);
  }

  @NonNull
  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  /**
   * The given Station object is forwarded without copying.
   */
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
   * This action differs from actionToLoginFragment because it delegates to a separate
   * NavGraphDirections method. Confirm in the graph which one suits the required back-stack
   * behavior.
   */
  @NonNull
  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
