/*
 * Carries the six arguments of the slider bottom sheet in one private HashMap keyed by argument
 * name: three required strings, an int current value, and float min and max values. Instances come
 * from fromBundle, fromSavedStateHandle or the Builder. Each of these either stores all six keys
 * or throws IllegalArgumentException, so the getters can unbox without a null check. toBundle and
 * toSavedStateHandle write the same keys back out, so a round trip through either form yields an
 * equal object. equals, hashCode and toString all read through the getters, and floats are
 * compared with Float.compare.
 */
package nextstack.org.tidesweather.ui.screens.sliderbottomsheet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SliderBottomSheetFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value, where strings are stored as String and, by autoboxing,
   * current as Integer and min/max as Float; every getter casts back to exactly those types.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Only the static factories call this, and they fill the map themselves before returning the
   * instance.
   */
  private SliderBottomSheetFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SliderBottomSheetFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Reads each key in a fixed order and throws IllegalArgumentException at the first one that is
   * absent, or at a string that is present but null; the message names that key, and nothing is
   * returned partly filled.
   */
  public static SliderBottomSheetFragmentArgs fromBundle(Bundle bundle) {
    SliderBottomSheetFragmentArgs __result = new SliderBottomSheetFragmentArgs();
    // Sets the class loader before any read, so any value that has to be unparcelled resolves
    // against this app's classes.
    bundle.setClassLoader(SliderBottomSheetFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("pageTitle")) {
      String pageTitle;
      pageTitle = bundle.getString("pageTitle");
      if (pageTitle == null) {
        throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageTitle", pageTitle);
    } else {
      throw new IllegalArgumentException("Required argument \"pageTitle\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("pageInfo")) {
      String pageInfo;
      pageInfo = bundle.getString("pageInfo");
      if (pageInfo == null) {
        throw new IllegalArgumentException("Argument \"pageInfo\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageInfo", pageInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"pageInfo\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("pageSubInfo")) {
      String pageSubInfo;
      pageSubInfo = bundle.getString("pageSubInfo");
      if (pageSubInfo == null) {
        throw new IllegalArgumentException("Argument \"pageSubInfo\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageSubInfo", pageSubInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"pageSubInfo\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("currentSliderProgressValue")) {
      int currentSliderProgressValue;
      // Bundle.getInt returns 0 rather than throwing when the stored value is not an int, so a
      // mistyped entry arrives here as 0; getFloat below behaves the same way and returns 0.0f.
      currentSliderProgressValue = bundle.getInt("currentSliderProgressValue");
      __result.arguments.put("currentSliderProgressValue", currentSliderProgressValue);
    } else {
      throw new IllegalArgumentException("Required argument \"currentSliderProgressValue\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("minSliderProgressValue")) {
      float minSliderProgressValue;
      minSliderProgressValue = bundle.getFloat("minSliderProgressValue");
      __result.arguments.put("minSliderProgressValue", minSliderProgressValue);
    } else {
      throw new IllegalArgumentException("Required argument \"minSliderProgressValue\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("maxSliderProgressValue")) {
      float maxSliderProgressValue;
      maxSliderProgressValue = bundle.getFloat("maxSliderProgressValue");
      __result.arguments.put("maxSliderProgressValue", maxSliderProgressValue);
    } else {
      throw new IllegalArgumentException("Required argument \"maxSliderProgressValue\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SliderBottomSheetFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    // Same checks and key order as fromBundle, but the values come from a SavedStateHandle, so no
    // class loader has to be set.
    SliderBottomSheetFragmentArgs __result = new SliderBottomSheetFragmentArgs();
    if (savedStateHandle.contains("pageTitle")) {
      String pageTitle;
      pageTitle = savedStateHandle.get("pageTitle");
      if (pageTitle == null) {
        throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageTitle", pageTitle);
    } else {
      throw new IllegalArgumentException("Required argument \"pageTitle\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("pageInfo")) {
      String pageInfo;
      pageInfo = savedStateHandle.get("pageInfo");
      if (pageInfo == null) {
        throw new IllegalArgumentException("Argument \"pageInfo\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageInfo", pageInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"pageInfo\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("pageSubInfo")) {
      String pageSubInfo;
      pageSubInfo = savedStateHandle.get("pageSubInfo");
      if (pageSubInfo == null) {
        throw new IllegalArgumentException("Argument \"pageSubInfo\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageSubInfo", pageSubInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"pageSubInfo\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("currentSliderProgressValue")) {
      int currentSliderProgressValue;
      // The cast and the unboxing mean that a stored value of another type throws
      // ClassCastException and a stored null throws NullPointerException, instead of falling back
      // to a default as Bundle.getInt does.
      currentSliderProgressValue = (Integer)savedStateHandle.get("currentSliderProgressValue");
      __result.arguments.put("currentSliderProgressValue", currentSliderProgressValue);
    } else {
      throw new IllegalArgumentException("Required argument \"currentSliderProgressValue\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("minSliderProgressValue")) {
      float minSliderProgressValue;
      minSliderProgressValue = (Float)savedStateHandle.get("minSliderProgressValue");
      __result.arguments.put("minSliderProgressValue", minSliderProgressValue);
    } else {
      throw new IllegalArgumentException("Required argument \"minSliderProgressValue\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("maxSliderProgressValue")) {
      float maxSliderProgressValue;
      maxSliderProgressValue = (Float)savedStateHandle.get("maxSliderProgressValue");
      __result.arguments.put("maxSliderProgressValue", maxSliderProgressValue);
    } else {
      throw new IllegalArgumentException("Required argument \"maxSliderProgressValue\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getPageTitle() {
    return (String) arguments.get("pageTitle");
  }

  @SuppressWarnings("unchecked")
  public String getPageInfo() {
    return (String) arguments.get("pageInfo");
  }

  @SuppressWarnings("unchecked")
  public String getPageSubInfo() {
    return (String) arguments.get("pageSubInfo");
  }

  @SuppressWarnings("unchecked")
  public int getCurrentSliderProgressValue() {
    // Unboxes the stored Integer; an absent key would throw NullPointerException here, which every
    // construction path prevents by always storing it.
    return (int) arguments.get("currentSliderProgressValue");
  }

  @SuppressWarnings("unchecked")
  public float getMinSliderProgressValue() {
    return (float) arguments.get("minSliderProgressValue");
  }

  @SuppressWarnings("unchecked")
  public float getMaxSliderProgressValue() {
    return (float) arguments.get("maxSliderProgressValue");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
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

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle for a new SavedStateHandle, boxing the numbers so the Integer and Float
    // casts in fromSavedStateHandle succeed on the way back.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("pageTitle")) {
      String pageTitle = (String) arguments.get("pageTitle");
      __result.set("pageTitle", pageTitle);
    }
    if (arguments.containsKey("pageInfo")) {
      String pageInfo = (String) arguments.get("pageInfo");
      __result.set("pageInfo", pageInfo);
    }
    if (arguments.containsKey("pageSubInfo")) {
      String pageSubInfo = (String) arguments.get("pageSubInfo");
      __result.set("pageSubInfo", pageSubInfo);
    }
    if (arguments.containsKey("currentSliderProgressValue")) {
      int currentSliderProgressValue = (int) arguments.get("currentSliderProgressValue");
      __result.set("currentSliderProgressValue", currentSliderProgressValue);
    }
    if (arguments.containsKey("minSliderProgressValue")) {
      float minSliderProgressValue = (float) arguments.get("minSliderProgressValue");
      __result.set("minSliderProgressValue", minSliderProgressValue);
    }
    if (arguments.containsKey("maxSliderProgressValue")) {
      float maxSliderProgressValue = (float) arguments.get("maxSliderProgressValue");
      __result.set("maxSliderProgressValue", maxSliderProgressValue);
    }
    return __result;
  }

  @Override
  @SuppressWarnings({"unchecked", "RedundantIfStatement"})
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    SliderBottomSheetFragmentArgs that = (SliderBottomSheetFragmentArgs) object;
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
    // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from -0.0f; for
    // example, min values of 0.0f and -0.0f make two otherwise identical objects unequal.
    if (Float.compare(that.getMinSliderProgressValue(), getMinSliderProgressValue()) != 0) {
      return false;
    }
    if (arguments.containsKey("maxSliderProgressValue") != that.arguments.containsKey("maxSliderProgressValue")) {
      return false;
    }
    if (Float.compare(that.getMaxSliderProgressValue(), getMaxSliderProgressValue()) != 0) {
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
    result = 31 * result + Float.floatToIntBits(getMinSliderProgressValue());
    result = 31 * result + Float.floatToIntBits(getMaxSliderProgressValue());
    return result;
  }

  @Override
  public String toString() {
    // Built by concatenating the getter results in declaration order, so a null string would print
    // as "null".
    return "SliderBottomSheetFragmentArgs{"
        + "pageTitle=" + getPageTitle()
        + ", pageInfo=" + getPageInfo()
        + ", pageSubInfo=" + getPageSubInfo()
        + ", currentSliderProgressValue=" + getCurrentSliderProgressValue()
        + ", minSliderProgressValue=" + getMinSliderProgressValue()
        + ", maxSliderProgressValue=" + getMaxSliderProgressValue()
        + "}";
  }

  /**
   * Mutable builder with its own map. The all-values constructor and the copy constructor are the
   * two starting points, each setter replaces a single entry, and build() snapshots the map into a
   * new args object.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Checks the strings in parameter order and throws on the first null, leaving the builder
     * unusable. The three numbers are stored exactly as given, and no relation between current,
     * min and max is enforced here.
     */
    public Builder(String pageTitle, String pageInfo, String pageSubInfo,
        int currentSliderProgressValue, float minSliderProgressValue, float maxSliderProgressValue)
    {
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
      this.arguments.put("currentSliderProgressValue", currentSliderProgressValue);
      this.arguments.put("minSliderProgressValue", minSliderProgressValue);
      this.arguments.put("maxSliderProgressValue", maxSliderProgressValue);
    }

    /**
     * Copies the original's entries, so setters called on this builder leave the original
     * unchanged.
     */
    public Builder(SliderBottomSheetFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public SliderBottomSheetFragmentArgs build() {
      // The args constructor copies this map, so the builder can keep being changed and built
      // again without altering objects it has already returned.
      SliderBottomSheetFragmentArgs result = new SliderBottomSheetFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setPageTitle(@NonNull String pageTitle) {
      // The @NonNull annotation does not block a null at run time, so this explicit check is what
      // keeps null strings out of the map.
      if (pageTitle == null) {
        throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
      return this;
    }

    @NonNull
    public Builder setPageInfo(@NonNull String pageInfo) {
      if (pageInfo == null) {
        throw new IllegalArgumentException("Argument \"pageInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageInfo", pageInfo);
      return this;
    }

    @NonNull
    public Builder setPageSubInfo(@NonNull String pageSubInfo) {
      if (pageSubInfo == null) {
        throw new IllegalArgumentException("Argument \"pageSubInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageSubInfo", pageSubInfo);
      return this;
    }

    @NonNull
    public Builder setCurrentSliderProgressValue(int currentSliderProgressValue) {
      this.arguments.put("currentSliderProgressValue", currentSliderProgressValue);
      return this;
    }

    @NonNull
    public Builder setMinSliderProgressValue(float minSliderProgressValue) {
      this.arguments.put("minSliderProgressValue", minSliderProgressValue);
      return this;
    }

    @NonNull
    public Builder setMaxSliderProgressValue(float maxSliderProgressValue) {
      this.arguments.put("maxSliderProgressValue", maxSliderProgressValue);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPageTitle() {
      // The builder's getters read its own map, so they reflect any setter calls made since
      // construction.
      return (String) arguments.get("pageTitle");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPageInfo() {
      return (String) arguments.get("pageInfo");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPageSubInfo() {
      return (String) arguments.get("pageSubInfo");
    }

    @SuppressWarnings("unchecked")
    public int getCurrentSliderProgressValue() {
      // Unboxes the stored Integer; both constructors store this key, so it is always present.
      return (int) arguments.get("currentSliderProgressValue");
    }

    @SuppressWarnings("unchecked")
    public float getMinSliderProgressValue() {
      return (float) arguments.get("minSliderProgressValue");
    }

    @SuppressWarnings("unchecked")
    public float getMaxSliderProgressValue() {
      return (float) arguments.get("maxSliderProgressValue");
    }
  }
}
