/*
 * Lists the navigation actions reachable from the widgets preview screen. Each static method
 * forwards its arguments unchanged, and in the same order, to the factory of the same name on
 * NavGraphDirections and returns that result as is. Destinations and argument handling therefore
 * live in the shared graph class, not here.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.NavGraphDirections.ActionToAppLanguageBottomSheetFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToDetailFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToMapBottomSheetFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToMapFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToPremiumInfoFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToSelectableBottomSheetFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToSliderBottomSheetFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToWebViewFragment;
import nextstack.org.tidesweather.NavGraphDirections.ActionToWidgetsPreviewFragment;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class WidgetsPreviewFragmentDirections {
  /**
   * The private constructor stops the class from being instantiated; it only holds the static
   * methods.
   */
  private WidgetsPreviewFragmentDirections() {
  }

  /**
   * Actions that take no arguments and have no action class of their own are exposed through the
   * plain NavDirections type.
   */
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
   * Returns the nested action type rather than plain NavDirections, even though no argument is
   * passed, so callers keep access to that class's own members.
   */
  @NonNull
  public static ActionToMapFragment actionToMapFragment() {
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
   * The id here is a long primitive, while actionToDetailFragment takes a non-null String id, so
   * the two cannot be swapped.
   */
  @NonNull
  public static ActionToPremiumInfoFragment actionToPremiumInfoFragment(long id) {
    return NavGraphDirections.actionToPremiumInfoFragment(id);
  }

  @NonNull
  public static NavDirections actionToPersonalInfoFragment() {
    return NavGraphDirections.actionToPersonalInfoFragment();
  }

  @NonNull
  public static ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @NonNull AppLanguage language) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(language);
  }

  /**
   * All six values pass straight through in the order given. valueTo is an int, while currentValue
   * and valueFrom are floats, and no range check between them happens here.
   */
  @NonNull
  public static ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @NonNull String title, @NonNull String subtitle, @NonNull String key, int valueTo,
      float currentValue, float valueFrom) {
    return NavGraphDirections.actionToSliderBottomSheetFragment(title, subtitle, key, valueTo, currentValue, valueFrom);
  }

  @NonNull
  public static ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @NonNull SelectableItem[] selectableList, @NonNull String key) {
    // The caller's array reference is passed on as it is; this method makes no copy of it.
    return NavGraphDirections.actionToSelectableBottomSheetFragment(selectableList, key);
  }

  @NonNull
  public static ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  @NonNull
  public static ActionToDetailFragment actionToDetailFragment(@NonNull String id) {
    return NavGraphDirections.actionToDetailFragment(id);
  }

  @NonNull
  public static ActionToWebViewFragment actionToWebViewFragment(@NonNull String url,
      @NonNull String title) {
    return NavGraphDirections.actionToWebViewFragment(url, title);
  }

  @NonNull
  public static NavDirections actionToSuggestFragment() {
    return NavGraphDirections.actionToSuggestFragment();
  }

  @NonNull
  public static ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(
      @NonNull Station station) {
    // The Station is handed over as given; how it is stored is decided by NavGraphDirections.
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
   * This is a different graph action from actionToLoginFragment, so calling one in place of the
   * other changes which action the navigator runs.
   */
  @NonNull
  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
