/*
 * Holds the one required argument of the map bottom sheet screen, a non-null Station under the key
 * "station", and converts it to and from the Bundle and SavedStateHandle forms that Android
 * Navigation uses. Instances come only from fromBundle, fromSavedStateHandle or the nested
 * Builder, and each of these throws IllegalArgumentException on a missing or null station. So on
 * any instance made that way getStation returns a value. toBundle and toSavedStateHandle write the
 * station back under the same key, which the two factories read.
 */
package nextstack.org.tidesweather.ui.screens.map;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import nextstack.org.common.models.station.Station;

public class MapBottomSheetFragmentArgs implements NavArgs {
  /**
   * Untyped map keyed by argument name; "station" is the only key used, so every read casts the
   * value back to Station.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two factories, which fill the map themselves before returning the instance.
   */
  private MapBottomSheetFragmentArgs() {
  }

  /**
   * Used by Builder.build; putAll copies the entries, so later Builder calls do not change an
   * instance already built.
   */
  private MapBottomSheetFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MapBottomSheetFragmentArgs fromBundle(@NonNull Bundle bundle) {
    MapBottomSheetFragmentArgs __result = new MapBottomSheetFragmentArgs();
    // Gives the bundle this class's loader before any read, so that it can resolve the Station
    // class when it unparcels the stored value.
    bundle.setClassLoader(MapBottomSheetFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("station")) {
      // Run-time check that Station can be stored in a Bundle at all; if it is neither Parcelable
      // nor Serializable, the read fails with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(Station.class) || Serializable.class.isAssignableFrom(Station.class)) {
        // Bundle.get returns the value whichever way it was written, so one cast covers both the
        // Parcelable and Serializable cases.
        Station station = (Station) bundle.get("station");
        // A key that is present but holds null is rejected just like an absent key, with its own
        // message.
        if (station == null) {
          throw new IllegalArgumentException("Argument \"station\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("station", station);
      } else {
        throw new UnsupportedOperationException(Station.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Station has no default, so a bundle without the key cannot produce args.
      throw new IllegalArgumentException("Required argument \"station\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MapBottomSheetFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    MapBottomSheetFragmentArgs __result = new MapBottomSheetFragmentArgs();
    // Same rules as fromBundle: the key must be present and its value non-null, or
    // IllegalArgumentException is thrown.
    if (savedStateHandle.contains("station")) {
      Station station = savedStateHandle.get("station");
      if (station == null) {
        throw new IllegalArgumentException("Argument \"station\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("station", station);
    } else {
      throw new IllegalArgumentException("Required argument \"station\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public Station getStation() {
    // Plain cast from the map; non-null on objects from the factories or the Builder, since every
    // one of those paths rejects null.
    return (Station) arguments.get("station");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The station is written only when the key exists, and objects built by the factories or the
    // Builder always have it.
    if (arguments.containsKey("station")) {
      Station station = (Station) arguments.get("station");
      // Parcelable is tried first. The station == null test sends a null through putParcelable, so
      // the Serializable branch only ever gets a non-null Station that is Serializable but not
      // Parcelable.
      if (Parcelable.class.isAssignableFrom(Station.class) || station == null) {
        __result.putParcelable("station", Parcelable.class.cast(station));
      } else if (Serializable.class.isAssignableFrom(Station.class)) {
        __result.putSerializable("station", Serializable.class.cast(station));
      } else {
        throw new UnsupportedOperationException(Station.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle, with the same key and the same Parcelable-first choice, but stores into a
    // new SavedStateHandle through set.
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
    MapBottomSheetFragmentArgs that = (MapBottomSheetFragmentArgs) object;
    // Compares key presence first and then the stations with a null-safe equals, so two objects
    // whose maps both lack the key count as equal.
    if (arguments.containsKey("station") != that.arguments.containsKey("station")) {
      return false;
    }
    if (getStation() != null ? !getStation().equals(that.getStation()) : that.getStation() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts from 1 and folds in the station hash with factor 31; a null station adds 0, which
    // gives 31. Objects that are equal by equals therefore get the same hash.
    result = 31 * result + (getStation() != null ? getStation().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MapBottomSheetFragmentArgs{"
        + "station=" + getStation()
        + "}";
  }

  public static final class Builder {
    /**
     * Working copy of the arguments; build hands it to the private constructor, which copies it
     * again.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entries of an existing instance, so setStation on this Builder leaves the
     * original unchanged.
     */
    public Builder(@NonNull MapBottomSheetFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull Station station) {
      if (station == null) {
        throw new IllegalArgumentException("Argument \"station\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("station", station);
    }

    @NonNull
    public MapBottomSheetFragmentArgs build() {
      MapBottomSheetFragmentArgs result = new MapBottomSheetFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setStation(@NonNull Station station) {
      if (station == null) {
        throw new IllegalArgumentException("Argument \"station\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("station", station);
      return this;
    }

    @NonNull
    public Station getStation() {
      // Returns the station currently held by this Builder, read straight from its map.
      return (Station) arguments.get("station");
    }
  }
}
