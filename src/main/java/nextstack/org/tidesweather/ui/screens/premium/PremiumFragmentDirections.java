/*
 * Supplies ready-made NavDirections for every action the premium screen can trigger; a
 * NavController then performs the move. The body of each method is a single call to the
 * identically named NavGraphDirections method, so destinations and arguments are decided there. No
 * fields exist, so calls have no required order and share no state. When NavGraphDirections gains,
 * loses or changes an action, this class and its siblings with the same method list need the same
 * edit.
 */
package nextstack.org.tidesweather.ui.screens.premium;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.NavGraphDirections;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class PremiumFragmentDirections {
  /**
   * The private constructor makes the class a pure holder of static methods that is never
   * instantiated.
   */
  private PremiumFragmentDirections() {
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

  /**
   * The premium screen can target itself with this action, and the call goes through the shared
   * graph action like all the others.
   */
  @NonNull
  public static NavDirections actionToPremiumFragment() {
    return NavGraphDirections.actionToPremiumFragment();
  }

  @NonNull
  public static NavDirections actionToExploreFragment() {
    return NavGraphDirections.actionToExploreFragment();
  }

  /**
   * Here the nested ActionToMapFragment type is returned instead of plain NavDirections, even
   * though the action has no parameters.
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
   * The purchase or expiry date, as a raw long, is handed on unmodified. PremiumInfoFragmentArgs
   * later demands a date key and throws IllegalArgumentException when it is missing.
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

  @NonNull
  public static NavGraphDirections.ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      @Nullable AppLanguage appLanguage) {
    return NavGraphDirections.actionToAppLanguageBottomSheetFragment(appLanguage);
  }

  /**
   * The values are forwarded exactly as received. Nothing here enforces minValue not exceeding
   * maxValue or value falling between them.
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
   * The selectable items array is not copied or filtered here, so the caller's array is what the
   * action receives.
   */
  @NonNull
  public static NavGraphDirections.ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @NonNull SelectableItem[] selectableItemsArray, @NonNull String title) {
    return NavGraphDirections.actionToSelectableBottomSheetFragment(selectableItemsArray, title);
  }

  @NonNull
  public static NavGraphDirections.ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return NavGraphDirections.actionToWidgetsPreviewFragment();
  }

  /**
   * The arg string is forwarded verbatim, and this class attaches no meaning to it.
   */
  @NonNull
  public static NavGraphDirections.ActionToDetailFragment actionToDetailFragment(
      @NonNull String arg) {
    return NavGraphDirections.actionToDetailFragment(arg);
  }

  /**
   * The url is passed on as plain text without validation at this level.
   */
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
   * The station is passed on by reference, with no copy made here.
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
   * This action is distinct from actionToLoginFragment, each delegating to its own graph method.
   * Use the one whose graph entry gives the back-stack effect required.
   */
  @NonNull
  public static NavDirections actionToLoginFragmentClear() {
    return NavGraphDirections.actionToLoginFragmentClear();
  }
}
