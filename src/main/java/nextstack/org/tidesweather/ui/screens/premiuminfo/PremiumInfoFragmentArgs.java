/*
 * Holds the premium-info screen's single required argument, a long named date, and converts it
 * between a Bundle, a SavedStateHandle and a typed getter. fromBundle and fromSavedStateHandle
 * read the date key or throw IllegalArgumentException, and Builder creates or edits instances.
 * Every instance therefore ends up with date present. toBundle and toSavedStateHandle write that
 * key back, so the value round-trips through either store.
 */
package nextstack.org.tidesweather.ui.screens.premiuminfo;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PremiumInfoFragmentArgs implements NavArgs {
  /**
   * This raw map goes from argument name to boxed value, and date, stored as a Long, is its only
   * key.
   */
  private final HashMap arguments = new HashMap();

  private PremiumInfoFragmentArgs() {
  }

  /**
   * The constructor copies the builder's entries, so later setDate calls on that builder leave an
   * object that is already built untouched.
   */
  private PremiumInfoFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PremiumInfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PremiumInfoFragmentArgs __result = new PremiumInfoFragmentArgs();
    // The class loader is set before any lookup because Bundle uses it when it unparcels its
    // contents.
    bundle.setClassLoader(PremiumInfoFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("date")) {
      long date;
      date = bundle.getLong("date");
      __result.arguments.put("date", date);
    } else {
      // Date has no default value, so a bundle without the key fails at once rather than yielding
      // 0.
      throw new IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PremiumInfoFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    PremiumInfoFragmentArgs __result = new PremiumInfoFragmentArgs();
    if (savedStateHandle.contains("date")) {
      long date;
      // The stored Long is unboxed into the primitive and then boxed again when it is put in the
      // map.
      date = savedStateHandle.<Long>get("date");
      __result.arguments.put("date", date);
    } else {
      throw new IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public long getDate() {
    // This unboxes the stored Long. Every construction path stores date, so the key is present
    // when this runs.
    return (long) arguments.get("date");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The check always passes for instances of this class; it keeps the output key identical to
    // the one fromBundle reads.
    if (arguments.containsKey("date")) {
      long date = (long) arguments.get("date");
      __result.putLong("date", date);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("date")) {
      long date = (long) arguments.get("date");
      __result.set("date", date);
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
    PremiumInfoFragmentArgs that = (PremiumInfoFragmentArgs) object;
    // Both objects always carry date, so in practice equality comes down to comparing the two long
    // values.
    if (arguments.containsKey("date") != that.arguments.containsKey("date")) {
      return false;
    }
    if (getDate() != that.getDate()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The 64-bit date is folded into 32 bits in the same way as Long.hashCode. For date
    // 0x100000002, the high word 1 XOR the low word 2 gives 3, and the result is 31 * 1 + 3 = 34.
    result = 31 * result + (int)(getDate() ^ (getDate() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "PremiumInfoFragmentArgs{"
        + "date=" + getDate()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * This constructor starts from an existing instance's entries, so setDate can change the copy
     * without affecting the original.
     */
    public Builder(PremiumInfoFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(long date) {
      this.arguments.put("date", date);
    }

    @NonNull
    public PremiumInfoFragmentArgs build() {
      // Each call makes a new instance with its own copy of the map, so one builder can produce
      // several independent objects.
      PremiumInfoFragmentArgs result = new PremiumInfoFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setDate(long date) {
      this.arguments.put("date", date);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getDate() {
      return (long) arguments.get("date");
    }
  }
}
