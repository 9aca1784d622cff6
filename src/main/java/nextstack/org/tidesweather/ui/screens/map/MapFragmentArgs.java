/*
 * Holds the two optional arguments of the map screen, a Station that may be null and a showHeader
 * flag that defaults to true, and converts them to and from a Bundle or SavedStateHandle for
 * Android Navigation. Both factories store both keys, using null and true when a key is missing,
 * so the getters find an entry on objects made that way. The writers apply the same defaults, so a
 * missing station is written as an explicit null and a missing flag as true. The nested Builder
 * starts empty or from a copy of an existing instance.
 */
package nextstack.org.tidesweather.ui.screens.map;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import nextstack.org.common.models.station.Station;

public class MapFragmentArgs implements NavArgs {
  /**
   * Untyped map keyed "station" and "showHeader"; the flag is stored boxed and unboxed again on
   * each read.
   */
  private final HashMap arguments = new HashMap();

  private MapFragmentArgs() {
  }

  private MapFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MapFragmentArgs fromBundle(@NonNull Bundle bundle) {
    MapFragmentArgs __result = new MapFragmentArgs();
    // Gives the bundle this class's loader so it can resolve Station when it unparcels the value.
    bundle.setClassLoader(MapFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("station")) {
      // Run-time check that Station is Parcelable or Serializable, so that it can be read back
      // from a Bundle at all.
      if (Parcelable.class.isAssignableFrom(Station.class) || Serializable.class.isAssignableFrom(Station.class)) {
        // Unlike a required argument, a stored null is kept as it is, since station is optional
        // here.
        Station station = (Station) bundle.get("station");
        __result.arguments.put("station", station);
      } else {
        throw new UnsupportedOperationException(Station.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing key becomes an explicit null entry, so the map always holds "station" after this
      // factory.
      __result.arguments.put("station", null);
    }
    if (bundle.containsKey("showHeader")) {
      // The containsKey test comes first, so a missing flag becomes true rather than the false
      // that getBoolean returns by default.
      boolean showHeader = bundle.getBoolean("showHeader");
      __result.arguments.put("showHeader", showHeader);
    } else {
      __result.arguments.put("showHeader", true);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MapFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
    MapFragmentArgs __result = new MapFragmentArgs();
    // Same defaults as fromBundle: a missing station becomes null and a missing showHeader becomes
    // true.
    if (savedStateHandle.contains("station")) {
      Station station = savedStateHandle.get("station");
      __result.arguments.put("station", station);
    } else {
      __result.arguments.put("station", null);
    }
    if (savedStateHandle.contains("showHeader")) {
      boolean showHeader = savedStateHandle.get("showHeader");
      __result.arguments.put("showHeader", showHeader);
    } else {
      __result.arguments.put("showHeader", true);
    }
    return __result;
  }

  @Nullable
  public Station getStation() {
    // May be null, either because the source had no station or because it held null.
    return (Station) arguments.get("station");
  }

  @SuppressWarnings("unchecked")
  public boolean getShowHeader() {
    // Unboxes the stored Boolean; both factories always store one.
    return (boolean) arguments.get("showHeader");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // With no "station" key the bundle still receives an explicit null under that key, matching
    // fromBundle's default.
    if (arguments.containsKey("station")) {
      Station station = (Station) arguments.get("station");
      // Parcelable comes first, and a null station also takes this branch, so the Serializable
      // branch only gets a non-null Station.
      if (Parcelable.class.isAssignableFrom(Station.class) || station == null) {
        __result.putParcelable("station", Parcelable.class.cast(station));
      } else if (Serializable.class.isAssignableFrom(Station.class)) {
        __result.putSerializable("station", Serializable.class.cast(station));
      } else {
        throw new UnsupportedOperationException(Station.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.putSerializable("station", null);
    }
    if (arguments.containsKey("showHeader")) {
      boolean showHeader = (boolean) arguments.get("showHeader");
      __result.putBoolean("showHeader", showHeader);
    } else {
      // A missing flag is written as true, the same default the factories apply.
      __result.putBoolean("showHeader", true);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Same keys, defaults and Parcelable-first order as toBundle, but stored with set on a new
    // SavedStateHandle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("station")) {
      Station station = (Station) arguments.get("station");
      if (Parcelable.class.isAssignableFrom(Station.class) || station == null) {
        __result.set("station", Parcelable.class.cast(station));
      } else if (Serializable.class.isAssignableFrom(Station.class)) {
        __result.set("station", Serializable.class.cast(station));
      } else {
        throw new UnsupportedOperationException(Station.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.set("station", null);
    }
    if (arguments.containsKey("showHeader")) {
      boolean showHeader = (boolean) arguments.get("showHeader");
      __result.set("showHeader", showHeader);
    } else {
      __result.set("showHeader", true);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    MapFragmentArgs that = (MapFragmentArgs) object;
    // Key presence is compared before values, so an instance whose map holds null under "station"
    // differs from one with no such key, though both getters return null.
    if (arguments.containsKey("station") != that.arguments.containsKey("station")) {
      return false;
    }
    if (getStation() != null ? !getStation().equals(that.getStation()) : that.getStation() != null) {
      return false;
    }
    if (arguments.containsKey("showHeader") != that.arguments.containsKey("showHeader")) {
      return false;
    }
    // After the presence check the two flags are compared by value.
    if (getShowHeader() != that.getShowHeader()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: a null station with showHeader true gives 31 * (31 * 1 + 0) + 1 = 962; with
    // showHeader false it gives 961.
    result = 31 * result + (getStation() != null ? getStation().hashCode() : 0);
    result = 31 * result + (getShowHeader() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MapFragmentArgs{"
        + "station=" + getStation()
        + ", showHeader=" + getShowHeader()
        + "}";
  }

  public static final class Builder {
    /**
     * Working copy of the arguments; build copies it again through the private constructor.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entries of an existing instance, so setters here leave the original unchanged.
     */
    public Builder(@NonNull MapFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts with an empty map, and any key not set before build stays absent in the built object.
     */
    public Builder() {
    }

    @NonNull
    public MapFragmentArgs build() {
      MapFragmentArgs result = new MapFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setStation(@Nullable Station station) {
      this.arguments.put("station", station);
      return this;
    }

    @NonNull
    public Builder setShowHeader(boolean showHeader) {
      this.arguments.put("showHeader", showHeader);
      return this;
    }

    @Nullable
    public Station getStation() {
      // Reads the station currently held by this Builder, which may be null.
      return (Station) arguments.get("station");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowHeader() {
      // Unboxes whatever flag this Builder currently holds.
      return (boolean) arguments.get("showHeader");
    }
  }
}
