/*
 * Builds the NavDirections objects used to start the app's global navigation actions, one static
 * factory per action. Actions that take no arguments return an ActionOnlyNavDirections holding
 * just the action id. Actions that take arguments return a nested builder that keeps each value in
 * a private HashMap keyed by argument name and offers chainable setters. Its getArguments turns
 * that map into a Bundle when navigation asks for it. Required object arguments go through the
 * factory and are null-checked there and in their setters, each optional argument is set
 * afterwards and gets a default in the Bundle when unset, and equals, hashCode and toString all
 * cover the same keys plus the action id.
 */
package nextstack.org.tidesweather;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import nextstack.org.common.models.station.Station;
import nextstack.org.tidesweather.ui.model.SelectableItem;
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;
import nextstack.org.tidesweather.ui.screens.wigdetspreview.model.WidgetsPreviewType;

/**
 * Holds only static members; callers never create an instance and use the factories below
 * directly.
 */
public class NavGraphDirections {
  /**
   * Private so the factories are the only entry point.
   */
  private NavGraphDirections() {
  }

  /**
   * Argument-free action: the returned object has just the action id and an empty argument Bundle,
   * and each call creates a new one.
   */
  public static NavDirections actionToRegisterFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_registerFragment);
  }

  public static NavDirections actionToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_loginFragment);
  }

  public static NavDirections actionToResetPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_resetPasswordFragment);
  }

  public static NavDirections actionToResetPasswordSentFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_resetPasswordSentFragment);
  }

  public static NavDirections actionToPremiumFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_premiumFragment);
  }

  public static NavDirections actionToExploreFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_exploreFragment);
  }

  /**
   * Returns a builder with nothing set; station and showHeader are both optional and get their
   * defaults only when getArguments builds the Bundle.
   */
  public static ActionToMapFragment actionToMapFragment() {
    return new ActionToMapFragment();
  }

  public static NavDirections actionToMoreFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_moreFragment);
  }

  public static NavDirections actionToSearchFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_searchFragment);
  }

  public static NavDirections actionToChangePasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_changePasswordFragment);
  }

  /**
   * The date is required, so it is stored at construction and the Bundle therefore always carries
   * it.
   */
  public static ActionToPremiumInfoFragment actionToPremiumInfoFragment(long date) {
    return new ActionToPremiumInfoFragment(date);
  }

  public static NavDirections actionToPersonalInfoFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_personalInfoFragment);
  }

  public static ActionToAppLanguageBottomSheetFragment actionToAppLanguageBottomSheetFragment(
      AppLanguage currentLanguage) {
    return new ActionToAppLanguageBottomSheetFragment(currentLanguage);
  }

  /**
   * The three strings are null-checked in the constructor; the int and two floats are boxed and
   * stored exactly as given, with no check tying the current value to the minimum or maximum.
   */
  public static ActionToSliderBottomSheetFragment actionToSliderBottomSheetFragment(
      @NonNull String pageTitle, @NonNull String pageInfo, @NonNull String pageSubInfo,
      int currentSliderProgressValue, float minSliderProgressValue, float maxSliderProgressValue) {
    return new ActionToSliderBottomSheetFragment(pageTitle, pageInfo, pageSubInfo, currentSliderProgressValue, minSliderProgressValue, maxSliderProgressValue);
  }

  /**
   * The array reference goes into the map as passed, so changes a caller makes to it before
   * navigating show up in the Bundle.
   */
  public static ActionToSelectableBottomSheetFragment actionToSelectableBottomSheetFragment(
      @NonNull SelectableItem[] array, @NonNull String pageTitle) {
    return new ActionToSelectableBottomSheetFragment(array, pageTitle);
  }

  /**
   * The page type is optional and has no factory parameter; set it with setPageType or let the
   * Bundle fall back to its default.
   */
  public static ActionToWidgetsPreviewFragment actionToWidgetsPreviewFragment() {
    return new ActionToWidgetsPreviewFragment();
  }

  /**
   * Only the station id is required; selectedTab and stationRegion are optional setters with
   * defaults applied in getArguments.
   */
  public static ActionToDetailFragment actionToDetailFragment(@NonNull String stationId) {
    return new ActionToDetailFragment(stationId);
  }

  public static ActionToWebViewFragment actionToWebViewFragment(@NonNull String url,
      @NonNull String pageTitle) {
    return new ActionToWebViewFragment(url, pageTitle);
  }

  public static NavDirections actionToSuggestFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_suggestFragment);
  }

  /**
   * The station is required and must be non-null, unlike the optional station on the map action
   * above.
   */
  public static ActionToMapBottomSheetFragment actionToMapBottomSheetFragment(
      @NonNull Station station) {
    return new ActionToMapBottomSheetFragment(station);
  }

  public static NavDirections actionToOnboardingFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_onboardingFragment);
  }

  public static NavDirections actionToMapFilterFragment() {
    return new ActionOnlyNavDirections(R.id.action_to_mapFilterFragment);
  }

  /**
   * Uses an action id of its own, separate from actionToLoginFragment, so the two can behave
   * differently in the graph while both carry no arguments.
   */
  public static NavDirections actionToLoginFragmentClear() {
    return new ActionOnlyNavDirections(R.id.action_to_loginFragment_clear);
  }

  /**
   * Builder for the map action, whose two arguments are both optional.
   */
  public static class ActionToMapFragment implements NavDirections {
    /**
     * A key being present means the caller set that argument, even to null; getArguments and
     * equals both rely on presence rather than on the value alone.
     */
    private final HashMap arguments = new HashMap();

    private ActionToMapFragment() {
    }

    /**
     * Accepts null, and a null station still counts as set because the key is stored.
     */
    public ActionToMapFragment setStation(Station station) {
      this.arguments.put("station", station);
      return this;
    }

    /**
     * The boolean is autoboxed to Boolean in the map.
     */
    public ActionToMapFragment setShowHeader(boolean showHeader) {
      this.arguments.put("showHeader", showHeader);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_mapFragment;
    }

    /**
     * Builds a new Bundle on each call from the current map contents, so setters called later are
     * reflected the next time it runs.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("station")) {
        Station station = (Station) arguments.get("station");
        // The branch is picked from the declared Station class, not the runtime object. A null
        // station takes the Parcelable branch, because casting null always succeeds, so null is
        // written as a null Parcelable.
        if (Parcelable.class.isAssignableFrom(Station.class) || station == null) {
          __result.putParcelable("station", (Parcelable) Parcelable.class.cast(station));
        } else if (Serializable.class.isAssignableFrom(Station.class)) {
          __result.putSerializable("station", (Serializable) Serializable.class.cast(station));
        } else {
          // Reached only when Station implements neither interface, and only at the moment
          // getArguments runs, not when the station is set.
          throw new UnsupportedOperationException(Station.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // An unset station still writes the key with a null value, so the receiving side finds the
        // key present.
        __result.putSerializable("station", null);
      }
      if (arguments.containsKey("showHeader")) {
        boolean showHeader = (boolean) arguments.get("showHeader");
        __result.putBoolean("showHeader", showHeader);
      } else {
        // Unset showHeader defaults to true. For example, a builder with only setStation called
        // yields showHeader=true in the Bundle.
        __result.putBoolean("showHeader", true);
      }
      return __result;
    }

    /**
     * Returns null both when unset and when explicitly set to null; only the map key tells those
     * apart.
     */
    public Station getStation() {
      return (Station) arguments.get("station");
    }

    /**
     * Unboxes the value stored by setShowHeader; the true default exists only inside getArguments,
     * not here.
     */
    public boolean getShowHeader() {
      return (boolean) arguments.get("showHeader");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToMapFragment that = (ActionToMapFragment) object;
      // Presence is compared before values, so an unset station and one explicitly set to null
      // make two builders unequal although both getters return null.
      if (arguments.containsKey("station") != that.arguments.containsKey("station")) {
        return false;
      }
      if (getStation() != null ? !getStation().equals(that.getStation()) : that.getStation() != null) {
        return false;
      }
      if (arguments.containsKey("showHeader") != that.arguments.containsKey("showHeader")) {
        return false;
      }
      if (getShowHeader() != that.getShowHeader()) {
        return false;
      }
      // All builders of this class share the same action id, so this check is reached only after
      // every argument matches.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The usual 31-multiplier fold starting from 1. A null station adds 0, giving 31; a true
      // showHeader then gives 31*31+1 = 962, and the action id is folded in last as 962*31 + id.
      result = 31 * result + (getStation() != null ? getStation().hashCode() : 0);
      result = 31 * result + (getShowHeader() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToMapFragment(actionId=" + getActionId() + "){"
          + "station=" + getStation()
          + ", showHeader=" + getShowHeader()
          + "}";
    }
  }

  /**
   * Builder for the premium info action, carrying one required long.
   */
  public static class ActionToPremiumInfoFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToPremiumInfoFragment(long date) {
      // Stored as a boxed Long, which the (long) casts in getArguments and getDate unbox.
      this.arguments.put("date", date);
    }

    public ActionToPremiumInfoFragment setDate(long date) {
      this.arguments.put("date", date);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_premiumInfoFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always stores the key, so this check always passes and the date is always
      // written with putLong.
      if (arguments.containsKey("date")) {
        long date = (long) arguments.get("date");
        __result.putLong("date", date);
      }
      return __result;
    }

    public long getDate() {
      return (long) arguments.get("date");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToPremiumInfoFragment that = (ActionToPremiumInfoFragment) object;
      if (arguments.containsKey("date") != that.arguments.containsKey("date")) {
        return false;
      }
      if (getDate() != that.getDate()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the 64-bit date into 32 bits the same way Long.hashCode does. For example, date =
      // (1L << 32) | 5 gives 0x100000005 ^ 1 = 0x100000004, whose low 32 bits are 4.
      result = 31 * result + (int) (getDate() ^ (getDate() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToPremiumInfoFragment(actionId=" + getActionId() + "){"
          + "date=" + getDate()
          + "}";
    }
  }

  /**
   * Builder for the language bottom sheet, carrying one required AppLanguage.
   */
  public static class ActionToAppLanguageBottomSheetFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToAppLanguageBottomSheetFragment(AppLanguage currentLanguage) {
      // Null is rejected here before the key is stored, so any instance that exists holds a
      // non-null language.
      if (currentLanguage == null) {
          throw new IllegalArgumentException("Argument \"currentLanguage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("currentLanguage", currentLanguage);
    }

    public ActionToAppLanguageBottomSheetFragment setCurrentLanguage(
        @NonNull AppLanguage currentLanguage) {
      if (currentLanguage == null) {
          throw new IllegalArgumentException("Argument \"currentLanguage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("currentLanguage", currentLanguage);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_appLanguageBottomSheetFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("currentLanguage")) {
        AppLanguage currentLanguage = (AppLanguage) arguments.get("currentLanguage");
        // Chooses the Bundle method from the AppLanguage type itself. If AppLanguage is a Java
        // enum and not Parcelable, it takes the Serializable branch, because every enum is
        // Serializable.
        if (Parcelable.class.isAssignableFrom(AppLanguage.class) || currentLanguage == null) {
          __result.putParcelable("currentLanguage", (Parcelable) Parcelable.class.cast(currentLanguage));
        } else if (Serializable.class.isAssignableFrom(AppLanguage.class)) {
          __result.putSerializable("currentLanguage", (Serializable) Serializable.class.cast(currentLanguage));
        } else {
          throw new UnsupportedOperationException(AppLanguage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // There is no else branch with a default, since the constructor and setter both guarantee
      // the key is present.
      return __result;
    }

    @NonNull
    public AppLanguage getCurrentLanguage() {
      return (AppLanguage) arguments.get("currentLanguage");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToAppLanguageBottomSheetFragment that = (ActionToAppLanguageBottomSheetFragment) object;
      if (arguments.containsKey("currentLanguage") != that.arguments.containsKey("currentLanguage")) {
        return false;
      }
      // Null-safe equality; given the checks above, both sides are non-null here in practice.
      if (getCurrentLanguage() != null ? !getCurrentLanguage().equals(that.getCurrentLanguage()) : that.getCurrentLanguage() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the language's own hash with the action id, matching the fields equals compares.
      result = 31 * result + (getCurrentLanguage() != null ? getCurrentLanguage().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToAppLanguageBottomSheetFragment(actionId=" + getActionId() + "){"
          + "currentLanguage=" + getCurrentLanguage()
          + "}";
    }
  }

  /**
   * Builder for the slider bottom sheet: three required strings and three numeric slider values.
   */
  public static class ActionToSliderBottomSheetFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToSliderBottomSheetFragment(@NonNull String pageTitle, @NonNull String pageInfo,
        @NonNull String pageSubInfo, int currentSliderProgressValue, float minSliderProgressValue,
        float maxSliderProgressValue) {
      // Each string is checked just before it is stored, so the first null argument aborts
      // construction with a message naming that argument.
      if (pageTitle == null) {
          throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
      if (pageInfo == null) {
          throw new IllegalArgumentException("Argument \"pageInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageInfo", pageInfo);
      if (pageSubInfo == null) {
          throw new IllegalArgumentException("Argument \"pageSubInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageSubInfo", pageSubInfo);
      // Boxed as Integer and Float; the primitive casts in getArguments and the getters depend on
      // exactly these boxed types, which the setter signatures keep in place.
      this.arguments.put("currentSliderProgressValue", currentSliderProgressValue);
      this.arguments.put("minSliderProgressValue", minSliderProgressValue);
      this.arguments.put("maxSliderProgressValue", maxSliderProgressValue);
    }

    public ActionToSliderBottomSheetFragment setPageTitle(@NonNull String pageTitle) {
      if (pageTitle == null) {
          throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
      return this;
    }

    public ActionToSliderBottomSheetFragment setPageInfo(@NonNull String pageInfo) {
      if (pageInfo == null) {
          throw new IllegalArgumentException("Argument \"pageInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageInfo", pageInfo);
      return this;
    }

    public ActionToSliderBottomSheetFragment setPageSubInfo(@NonNull String pageSubInfo) {
      if (pageSubInfo == null) {
          throw new IllegalArgumentException("Argument \"pageSubInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageSubInfo", pageSubInfo);
      return this;
    }

    public ActionToSliderBottomSheetFragment setCurrentSliderProgressValue(
        int currentSliderProgressValue) {
      this.arguments.put("currentSliderProgressValue", currentSliderProgressValue);
      return this;
    }

    public ActionToSliderBottomSheetFragment setMinSliderProgressValue(
        float minSliderProgressValue) {
      this.arguments.put("minSliderProgressValue", minSliderProgressValue);
      return this;
    }

    public ActionToSliderBottomSheetFragment setMaxSliderProgressValue(
        float maxSliderProgressValue) {
      this.arguments.put("maxSliderProgressValue", maxSliderProgressValue);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_sliderBottomSheetFragment;
    }

    /**
     * All six keys are stored by the constructor, so every branch runs and writes a typed entry.
     * For example, current 5, min 0.0f and max 10.0f produce one putInt and two putFloat calls.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("pageTitle")) {
        String pageTitle = (String) arguments.get("pageTitle");
        __result.putString("pageTitle", pageTitle);
      }
      if (arguments.containsKey("pageInfo")) {
        String pageInfo = (String) arguments.get("pageInfo");
        __result.putString("pageInfo", pageInfo);
      }
      if (arguments.containsKey("pageSubInfo")) {
        String pageSubInfo = (String) arguments.get("pageSubInfo");
        __result.putString("pageSubInfo", pageSubInfo);
      }
      if (arguments.containsKey("currentSliderProgressValue")) {
        int currentSliderProgressValue = (int) arguments.get("currentSliderProgressValue");
        __result.putInt("currentSliderProgressValue", currentSliderProgressValue);
      }
      if (arguments.containsKey("minSliderProgressValue")) {
        float minSliderProgressValue = (float) arguments.get("minSliderProgressValue");
        __result.putFloat("minSliderProgressValue", minSliderProgressValue);
      }
      if (arguments.containsKey("maxSliderProgressValue")) {
        float maxSliderProgressValue = (float) arguments.get("maxSliderProgressValue");
        __result.putFloat("maxSliderProgressValue", maxSliderProgressValue);
      }
      return __result;
    }

    @NonNull
    public String getPageTitle() {
      return (String) arguments.get("pageTitle");
    }

    @NonNull
    public String getPageInfo() {
      return (String) arguments.get("pageInfo");
    }

    @NonNull
    public String getPageSubInfo() {
      return (String) arguments.get("pageSubInfo");
    }

    /**
     * Unboxes the stored Integer; the setter's int parameter keeps that type in the map.
     */
    public int getCurrentSliderProgressValue() {
      return (int) arguments.get("currentSliderProgressValue");
    }

    public float getMinSliderProgressValue() {
      return (float) arguments.get("minSliderProgressValue");
    }

    public float getMaxSliderProgressValue() {
      return (float) arguments.get("maxSliderProgressValue");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToSliderBottomSheetFragment that = (ActionToSliderBottomSheetFragment) object;
      if (arguments.containsKey("pageTitle") != that.arguments.containsKey("pageTitle")) {
        return false;
      }
      if (getPageTitle() != null ? !getPageTitle().equals(that.getPageTitle()) : that.getPageTitle() != null) {
        return false;
      }
      if (arguments.containsKey("pageInfo") != that.arguments.containsKey("pageInfo")) {
        return false;
      }
      if (getPageInfo() != null ? !getPageInfo().equals(that.getPageInfo()) : that.getPageInfo() != null) {
        return false;
      }
      if (arguments.containsKey("pageSubInfo") != that.arguments.containsKey("pageSubInfo")) {
        return false;
      }
      if (getPageSubInfo() != null ? !getPageSubInfo().equals(that.getPageSubInfo()) : that.getPageSubInfo() != null) {
        return false;
      }
      if (arguments.containsKey("currentSliderProgressValue") != that.arguments.containsKey("currentSliderProgressValue")) {
        return false;
      }
      if (getCurrentSliderProgressValue() != that.getCurrentSliderProgressValue()) {
        return false;
      }
      if (arguments.containsKey("minSliderProgressValue") != that.arguments.containsKey("minSliderProgressValue")) {
        return false;
      }
      // Float.compare is used instead of !=, so two NaN values count as equal and 0.0f differs
      // from -0.0f, which matches the bit-based hashing below.
      if (Float.compare(that.getMinSliderProgressValue(), getMinSliderProgressValue()) != 0) {
        return false;
      }
      if (arguments.containsKey("maxSliderProgressValue") != that.arguments.containsKey("maxSliderProgressValue")) {
        return false;
      }
      if (Float.compare(that.getMaxSliderProgressValue(), getMaxSliderProgressValue()) != 0) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getPageTitle() != null ? getPageTitle().hashCode() : 0);
      result = 31 * result + (getPageInfo() != null ? getPageInfo().hashCode() : 0);
      result = 31 * result + (getPageSubInfo() != null ? getPageSubInfo().hashCode() : 0);
      result = 31 * result + getCurrentSliderProgressValue();
      // Float.floatToIntBits hashes by bit pattern; for example 1.0f contributes 0x3f800000, which
      // is 1065353216.
      result = 31 * result + Float.floatToIntBits(getMinSliderProgressValue());
      result = 31 * result + Float.floatToIntBits(getMaxSliderProgressValue());
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToSliderBottomSheetFragment(actionId=" + getActionId() + "){"
          + "pageTitle=" + getPageTitle()
          + ", pageInfo=" + getPageInfo()
          + ", pageSubInfo=" + getPageSubInfo()
          + ", currentSliderProgressValue=" + getCurrentSliderProgressValue()
          + ", minSliderProgressValue=" + getMinSliderProgressValue()
          + ", maxSliderProgressValue=" + getMaxSliderProgressValue()
          + "}";
    }
  }

  /**
   * Builder for the selectable bottom sheet: an item array and a page title, both required.
   */
  public static class ActionToSelectableBottomSheetFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToSelectableBottomSheetFragment(@NonNull SelectableItem[] array,
        @NonNull String pageTitle) {
      if (array == null) {
          throw new IllegalArgumentException("Argument \"array\" is marked as non-null but was passed a null value.");
      }
      // The array is checked and stored before the title is validated; a null title still throws,
      // so no half-built instance escapes.
      this.arguments.put("array", array);
      if (pageTitle == null) {
          throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
    }

    public ActionToSelectableBottomSheetFragment setArray(@NonNull SelectableItem[] array) {
      if (array == null) {
          throw new IllegalArgumentException("Argument \"array\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("array", array);
      return this;
    }

    public ActionToSelectableBottomSheetFragment setPageTitle(@NonNull String pageTitle) {
      if (pageTitle == null) {
          throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_selectableBottomSheetFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("array")) {
        SelectableItem[] array = (SelectableItem[]) arguments.get("array");
        // putParcelableArray takes a Parcelable[], so this line compiles only because
        // SelectableItem implements Parcelable, and the array is passed along without a type check
        // at runtime.
        __result.putParcelableArray("array", array);
      }
      if (arguments.containsKey("pageTitle")) {
        String pageTitle = (String) arguments.get("pageTitle");
        __result.putString("pageTitle", pageTitle);
      }
      return __result;
    }

    @NonNull
    public SelectableItem[] getArray() {
      return (SelectableItem[]) arguments.get("array");
    }

    @NonNull
    public String getPageTitle() {
      return (String) arguments.get("pageTitle");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToSelectableBottomSheetFragment that = (ActionToSelectableBottomSheetFragment) object;
      if (arguments.containsKey("array") != that.arguments.containsKey("array")) {
        return false;
      }
      // Java arrays inherit equals from Object, so this comparison matches only when both builders
      // hold the same array instance.
      if (getArray() != null ? !getArray().equals(that.getArray()) : that.getArray() != null) {
        return false;
      }
      if (arguments.containsKey("pageTitle") != that.arguments.containsKey("pageTitle")) {
        return false;
      }
      if (getPageTitle() != null ? !getPageTitle().equals(that.getPageTitle()) : that.getPageTitle() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Arrays.hashCode hashes element by element and returns 0 for a null array, so no null guard
      // is needed here.
      result = 31 * result + java.util.Arrays.hashCode(getArray());
      result = 31 * result + (getPageTitle() != null ? getPageTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Concatenating an array prints its type and identity hash, not its elements.
      return "ActionToSelectableBottomSheetFragment(actionId=" + getActionId() + "){"
          + "array=" + getArray()
          + ", pageTitle=" + getPageTitle()
          + "}";
    }
  }

  /**
   * Builder for the widgets preview action, whose only argument, the page type, is optional.
   */
  public static class ActionToWidgetsPreviewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToWidgetsPreviewFragment() {
    }

    public ActionToWidgetsPreviewFragment setPageType(WidgetsPreviewType pageType) {
      // The factory takes no page type, but once one is set it must be non-null.
      if (pageType == null) {
          throw new IllegalArgumentException("Argument \"pageType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageType", pageType);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_widgetsPreviewFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("pageType")) {
        WidgetsPreviewType pageType = (WidgetsPreviewType) arguments.get("pageType");
        // Same type-based choice between Parcelable and Serializable as the other object
        // arguments.
        if (Parcelable.class.isAssignableFrom(WidgetsPreviewType.class) || pageType == null) {
          __result.putParcelable("pageType", (Parcelable) Parcelable.class.cast(pageType));
        } else if (Serializable.class.isAssignableFrom(WidgetsPreviewType.class)) {
          __result.putSerializable("pageType", (Serializable) Serializable.class.cast(pageType));
        } else {
          throw new UnsupportedOperationException(WidgetsPreviewType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // The unset default is written with putSerializable, which takes a Serializable, so
        // WidgetsPreviewType has to be Serializable for this line to compile.
        __result.putSerializable("pageType", WidgetsPreviewType.WITH_SOLUNAR);
      }
      return __result;
    }

    /**
     * Returns null when unset; the WITH_SOLUNAR default applies only inside the Bundle.
     */
    public WidgetsPreviewType getPageType() {
      return (WidgetsPreviewType) arguments.get("pageType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToWidgetsPreviewFragment that = (ActionToWidgetsPreviewFragment) object;
      if (arguments.containsKey("pageType") != that.arguments.containsKey("pageType")) {
        return false;
      }
      if (getPageType() != null ? !getPageType().equals(that.getPageType()) : that.getPageType() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getPageType() != null ? getPageType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToWidgetsPreviewFragment(actionId=" + getActionId() + "){"
          + "pageType=" + getPageType()
          + "}";
    }
  }

  /**
   * Builder for the station detail action: a required station id plus an optional tab and an
   * optional region.
   */
  public static class ActionToDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToDetailFragment(@NonNull String stationId) {
      if (stationId == null) {
          throw new IllegalArgumentException("Argument \"stationId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("stationId", stationId);
    }

    public ActionToDetailFragment setStationId(@NonNull String stationId) {
      if (stationId == null) {
          throw new IllegalArgumentException("Argument \"stationId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("stationId", stationId);
      return this;
    }

    /**
     * The tab may be left unset, but once set it must be non-null.
     */
    public ActionToDetailFragment setSelectedTab(@NonNull String selectedTab) {
      if (selectedTab == null) {
          throw new IllegalArgumentException("Argument \"selectedTab\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedTab", selectedTab);
      return this;
    }

    /**
     * Unlike the tab, the region accepts null, and a null region still marks the key as set.
     */
    public ActionToDetailFragment setStationRegion(String stationRegion) {
      this.arguments.put("stationRegion", stationRegion);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_detailFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true after construction, since the constructor stores the station id.
      if (arguments.containsKey("stationId")) {
        String stationId = (String) arguments.get("stationId");
        __result.putString("stationId", stationId);
      }
      if (arguments.containsKey("selectedTab")) {
        String selectedTab = (String) arguments.get("selectedTab");
        __result.putString("selectedTab", selectedTab);
      } else {
        // An unset tab becomes "CHART" in the Bundle; a builder with only a station id therefore
        // yields selectedTab="CHART" and stationRegion=null.
        __result.putString("selectedTab", "CHART");
      }
      if (arguments.containsKey("stationRegion")) {
        String stationRegion = (String) arguments.get("stationRegion");
        __result.putString("stationRegion", stationRegion);
      } else {
        // The key is written with a null value so it is present even when no region was given.
        __result.putString("stationRegion", null);
      }
      return __result;
    }

    @NonNull
    public String getStationId() {
      return (String) arguments.get("stationId");
    }

    /**
     * Returns only what setSelectedTab stored; the "CHART" default exists in getArguments alone.
     */
    @NonNull
    public String getSelectedTab() {
      return (String) arguments.get("selectedTab");
    }

    public String getStationRegion() {
      return (String) arguments.get("stationRegion");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToDetailFragment that = (ActionToDetailFragment) object;
      if (arguments.containsKey("stationId") != that.arguments.containsKey("stationId")) {
        return false;
      }
      if (getStationId() != null ? !getStationId().equals(that.getStationId()) : that.getStationId() != null) {
        return false;
      }
      if (arguments.containsKey("selectedTab") != that.arguments.containsKey("selectedTab")) {
        return false;
      }
      if (getSelectedTab() != null ? !getSelectedTab().equals(that.getSelectedTab()) : that.getSelectedTab() != null) {
        return false;
      }
      // Presence is compared first, so an unset region and a region explicitly set to null make
      // two builders unequal.
      if (arguments.containsKey("stationRegion") != that.arguments.containsKey("stationRegion")) {
        return false;
      }
      if (getStationRegion() != null ? !getStationRegion().equals(that.getStationRegion()) : that.getStationRegion() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The three strings are hashed in the same order equals compares them, each contributing 0
      // when null.
      result = 31 * result + (getStationId() != null ? getStationId().hashCode() : 0);
      result = 31 * result + (getSelectedTab() != null ? getSelectedTab().hashCode() : 0);
      result = 31 * result + (getStationRegion() != null ? getStationRegion().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToDetailFragment(actionId=" + getActionId() + "){"
          + "stationId=" + getStationId()
          + ", selectedTab=" + getSelectedTab()
          + ", stationRegion=" + getStationRegion()
          + "}";
    }
  }

  /**
   * Builder for the web view action, carrying a required url and page title.
   */
  public static class ActionToWebViewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToWebViewFragment(@NonNull String url, @NonNull String pageTitle) {
      // The url is checked and stored before the title; both must be non-null for construction to
      // finish.
      if (url == null) {
          throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      if (pageTitle == null) {
          throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
    }

    public ActionToWebViewFragment setUrl(@NonNull String url) {
      if (url == null) {
          throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    public ActionToWebViewFragment setPageTitle(@NonNull String pageTitle) {
      if (pageTitle == null) {
          throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_webViewFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Both keys are stored at construction, so both are always copied with putString.
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        __result.putString("url", url);
      }
      if (arguments.containsKey("pageTitle")) {
        String pageTitle = (String) arguments.get("pageTitle");
        __result.putString("pageTitle", pageTitle);
      }
      return __result;
    }

    @NonNull
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @NonNull
    public String getPageTitle() {
      return (String) arguments.get("pageTitle");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToWebViewFragment that = (ActionToWebViewFragment) object;
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
      // String equality on the url, then on the title below; both must match for the builders to
      // be equal.
      if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
        return false;
      }
      if (arguments.containsKey("pageTitle") != that.arguments.containsKey("pageTitle")) {
        return false;
      }
      if (getPageTitle() != null ? !getPageTitle().equals(that.getPageTitle()) : that.getPageTitle() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getPageTitle() != null ? getPageTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToWebViewFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", pageTitle=" + getPageTitle()
          + "}";
    }
  }

  /**
   * Builder for the map bottom sheet, carrying one required Station.
   */
  public static class ActionToMapBottomSheetFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToMapBottomSheetFragment(@NonNull Station station) {
      // Rejecting null here and in setStation means the station key always holds a non-null value.
      if (station == null) {
          throw new IllegalArgumentException("Argument \"station\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("station", station);
    }

    public ActionToMapBottomSheetFragment setStation(@NonNull Station station) {
      if (station == null) {
          throw new IllegalArgumentException("Argument \"station\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("station", station);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_to_mapBottomSheetFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("station")) {
        Station station = (Station) arguments.get("station");
        // Because the station is never null, the branch depends only on whether the Station class
        // is Parcelable or Serializable.
        if (Parcelable.class.isAssignableFrom(Station.class) || station == null) {
          __result.putParcelable("station", (Parcelable) Parcelable.class.cast(station));
        } else if (Serializable.class.isAssignableFrom(Station.class)) {
          __result.putSerializable("station", (Serializable) Serializable.class.cast(station));
        } else {
          // Thrown at getArguments time only if Station implements neither interface.
          throw new UnsupportedOperationException(Station.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // No default branch is needed, since the constructor always stores the station.
      return __result;
    }

    @NonNull
    public Station getStation() {
      return (Station) arguments.get("station");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToMapBottomSheetFragment that = (ActionToMapBottomSheetFragment) object;
      if (arguments.containsKey("station") != that.arguments.containsKey("station")) {
        return false;
      }
      // Delegates to Station's equals, so whether two builders match depends on how Station
      // defines equality.
      if (getStation() != null ? !getStation().equals(that.getStation()) : that.getStation() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses Station's hashCode with the action id, matching what equals compares.
      result = 31 * result + (getStation() != null ? getStation().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToMapBottomSheetFragment(actionId=" + getActionId() + "){"
          + "station=" + getStation()
          + "}";
    }
  }
}
