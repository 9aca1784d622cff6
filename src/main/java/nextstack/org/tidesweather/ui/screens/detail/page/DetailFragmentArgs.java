/*
 * Holds the three navigation arguments of the detail screen in one untyped map keyed by argument
 * name: a required station id, a selected tab that falls back to "CHART", and an optional region.
 * Instances come from the two static readers, which check required values and fill defaults, or
 * from the nested Builder. toBundle and toSavedStateHandle write the same three keys back out, so
 * reading those results again gives the same values. The getters cast straight out of the map, so
 * every path that fills it must bind each key only to a String or null; equals, hashCode and
 * toString all read through those getters.
 */
package nextstack.org.tidesweather.ui.screens.detail.page;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DetailFragmentArgs implements NavArgs {
  /**
   * Keys are "stationId", "selectedTab" and "stationRegion", each mapped to a String or null. The
   * Builder keeps a map of the same shape, and entries move between the two through putAll.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the static readers, which fill the empty map themselves after checking each argument.
   */
  private DetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private DetailFragmentArgs(HashMap argumentsMap) {
    // Copies the Builder's entries into this instance's own map, so setters called on the Builder
    // after build() leave an already built instance unchanged.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static DetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    DetailFragmentArgs __result = new DetailFragmentArgs();
    // Sets the class loader the Bundle uses when it unparcels its stored values, before any key is
    // read.
    bundle.setClassLoader(DetailFragmentArgs.class.getClassLoader());
    // stationId is required: a missing key or a null value both throw IllegalArgumentException, so
    // every instance made here has a non-null station id.
    if (bundle.containsKey("stationId")) {
      String stationId;
      stationId = bundle.getString("stationId");
      if (stationId == null) {
        throw new IllegalArgumentException("Argument \"stationId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("stationId", stationId);
    } else {
      throw new IllegalArgumentException("Required argument \"stationId\" is missing and does not have an android:defaultValue");
    }
    // A missing selectedTab falls back to "CHART", but a key that is present with a null value
    // throws, so absent and null are handled differently.
    if (bundle.containsKey("selectedTab")) {
      String selectedTab;
      selectedTab = bundle.getString("selectedTab");
      if (selectedTab == null) {
        throw new IllegalArgumentException("Argument \"selectedTab\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("selectedTab", selectedTab);
    } else {
      __result.arguments.put("selectedTab", "CHART");
    }
    // stationRegion accepts null, and when the key is absent the key is still stored with null.
    // The map therefore always holds all three keys after this method returns.
    if (bundle.containsKey("stationRegion")) {
      String stationRegion;
      stationRegion = bundle.getString("stationRegion");
      __result.arguments.put("stationRegion", stationRegion);
    } else {
      __result.arguments.put("stationRegion", null);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static DetailFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    DetailFragmentArgs __result = new DetailFragmentArgs();
    // Applies the same rules as fromBundle, entry for entry, but reads from a SavedStateHandle and
    // needs no class loader step.
    if (savedStateHandle.contains("stationId")) {
      String stationId;
      stationId = savedStateHandle.get("stationId");
      if (stationId == null) {
        throw new IllegalArgumentException("Argument \"stationId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("stationId", stationId);
    } else {
      throw new IllegalArgumentException("Required argument \"stationId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("selectedTab")) {
      String selectedTab;
      selectedTab = savedStateHandle.get("selectedTab");
      if (selectedTab == null) {
        throw new IllegalArgumentException("Argument \"selectedTab\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("selectedTab", selectedTab);
    } else {
      __result.arguments.put("selectedTab", "CHART");
    }
    if (savedStateHandle.contains("stationRegion")) {
      String stationRegion;
      stationRegion = savedStateHandle.get("stationRegion");
      __result.arguments.put("stationRegion", stationRegion);
    } else {
      __result.arguments.put("stationRegion", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getStationId() {
    // Cast without a check; this is non-null for instances from the readers and from either
    // Builder constructor, since each path stores a non-null stationId.
    return (String) arguments.get("stationId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getSelectedTab() {
    // Returns null when the instance came from Builder(String) and setSelectedTab was never
    // called, because that path never stores the key.
    return (String) arguments.get("selectedTab");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getStationRegion() {
    return (String) arguments.get("stationRegion");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Writes each argument under its own key so fromBundle can read the Bundle back. Example: args
    // built from stationId "a" with nothing else set give "a", "CHART" and a null region.
    Bundle __result = new Bundle();
    // Skipped only if the key is absent, which no shown construction path allows.
    if (arguments.containsKey("stationId")) {
      String stationId = (String) arguments.get("stationId");
      __result.putString("stationId", stationId);
    }
    if (arguments.containsKey("selectedTab")) {
      String selectedTab = (String) arguments.get("selectedTab");
      __result.putString("selectedTab", selectedTab);
    } else {
      // Falls back to the same "CHART" default that fromBundle uses, so a Builder instance without
      // a tab still writes a valid tab.
      __result.putString("selectedTab", "CHART");
    }
    if (arguments.containsKey("stationRegion")) {
      String stationRegion = (String) arguments.get("stationRegion");
      __result.putString("stationRegion", stationRegion);
    } else {
      // Writes an explicit null, which fromBundle reads back as null just as it would an absent
      // key.
      __result.putString("stationRegion", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle entry for entry, including the "CHART" and null fallbacks, for use with
    // fromSavedStateHandle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("stationId")) {
      String stationId = (String) arguments.get("stationId");
      __result.set("stationId", stationId);
    }
    if (arguments.containsKey("selectedTab")) {
      String selectedTab = (String) arguments.get("selectedTab");
      __result.set("selectedTab", selectedTab);
    } else {
      __result.set("selectedTab", "CHART");
    }
    if (arguments.containsKey("stationRegion")) {
      String stationRegion = (String) arguments.get("stationRegion");
      __result.set("stationRegion", stationRegion);
    } else {
      __result.set("stationRegion", null);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    // Compares key presence as well as value for each argument. An instance with the region key
    // bound to null is therefore not equal to one without that key, even though both getters
    // return null.
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    DetailFragmentArgs that = (DetailFragmentArgs) object;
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
    if (arguments.containsKey("stationRegion") != that.arguments.containsKey("stationRegion")) {
      return false;
    }
    if (getStationRegion() != null ? !getStationRegion().equals(that.getStationRegion()) : that.getStationRegion() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier fold over the three getter values, in declaration order, with
    // null counted as 0. Equal instances have equal getter values, so their hashes match.
    int result = 1;
    result = 31 * result + (getStationId() != null ? getStationId().hashCode() : 0);
    result = 31 * result + (getSelectedTab() != null ? getSelectedTab().hashCode() : 0);
    result = 31 * result + (getStationRegion() != null ? getStationRegion().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DetailFragmentArgs{"
        + "stationId=" + getStationId()
        + ", selectedTab=" + getSelectedTab()
        + ", stationRegion=" + getStationRegion()
        + "}";
  }

  /**
   * A mutable collector for arguments; build() copies its map, so one Builder can produce several
   * independent instances.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull DetailFragmentArgs original) {
      // Starts from every key of the given instance, including any stored nulls, so the new
      // arguments keep the same key-presence shape.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String stationId) {
      if (stationId == null) {
        throw new IllegalArgumentException("Argument \"stationId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("stationId", stationId);
    }

    @NonNull
    public DetailFragmentArgs build() {
      DetailFragmentArgs result = new DetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setStationId(@NonNull String stationId) {
      // Keeps the same non-null rule for stationId that the readers enforce.
      if (stationId == null) {
        throw new IllegalArgumentException("Argument \"stationId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("stationId", stationId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSelectedTab(@NonNull String selectedTab) {
      // Rejects null so that a tab set through the Builder keeps the rule fromBundle applies to a
      // present key.
      if (selectedTab == null) {
        throw new IllegalArgumentException("Argument \"selectedTab\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedTab", selectedTab);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setStationRegion(@Nullable String stationRegion) {
      // Null is allowed and is stored as an explicit key, which changes how equals compares the
      // result.
      this.arguments.put("stationRegion", stationRegion);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getStationId() {
      // Returns null for any key that has not been set yet, whatever its annotation says.
      return (String) arguments.get("stationId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSelectedTab() {
      return (String) arguments.get("selectedTab");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getStationRegion() {
      return (String) arguments.get("stationRegion");
    }
  }
}
