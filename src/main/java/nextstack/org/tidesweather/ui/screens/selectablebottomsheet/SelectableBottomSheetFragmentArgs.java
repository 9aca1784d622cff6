/*
 * Holds and checks the two arguments a selectable bottom sheet receives: a non-null SelectableItem
 * array and a non-null page title. Instances come from fromBundle, fromSavedStateHandle or the
 * Builder. Each of these stores both values under the keys "array" and "pageTitle" in a private
 * HashMap. The getters, toBundle and toSavedStateHandle read the values back by those same keys. A
 * missing or null value is rejected with IllegalArgumentException when the instance is created, so
 * every instance holds both entries.
 */
package nextstack.org.tidesweather.ui.screens.selectablebottomsheet;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.Arrays;
import java.util.HashMap;

import nextstack.org.tidesweather.ui.model.SelectableItem;

public class SelectableBottomSheetFragmentArgs implements NavArgs {
  /**
   * A raw map keyed by argument name that holds a SelectableItem[] and a String, which are cast
   * back on read. Every public way of creating an instance fills both keys.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the two static factories, which fill the empty map before returning it.
   */
  private SelectableBottomSheetFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SelectableBottomSheetFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries, so the Builder's map and this one stay separate. The array itself
    // is shared, not cloned.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SelectableBottomSheetFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SelectableBottomSheetFragmentArgs __result = new SelectableBottomSheetFragmentArgs();
    // Sets the class loader so the bundle can unparcel SelectableItem objects when the array is
    // read.
    bundle.setClassLoader(SelectableBottomSheetFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("array")) {
      SelectableItem[] array;
      // getParcelableArray returns a Parcelable[], which cannot be cast to SelectableItem[]
      // directly, so the elements are copied into a new array of the right type. arraycopy throws
      // ArrayStoreException if any element is not a SelectableItem.
      Parcelable[] parcelableArray = bundle.getParcelableArray("array");
      if (parcelableArray != null) {
        array = new SelectableItem[parcelableArray.length];
        System.arraycopy(parcelableArray, 0, array, 0, parcelableArray.length);
      } else {
        array = null;
      }
      // Handles a key that is present with a null value, separately from the missing-key case
      // below.
      if (array == null) {
        throw new IllegalArgumentException("Argument \"array\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("array", array);
    } else {
      throw new IllegalArgumentException("Required argument \"array\" is missing and does not have an android:defaultValue");
    }
    // Checked after array, so when both arguments are bad the exception names array.
    if (bundle.containsKey("pageTitle")) {
      String pageTitle = bundle.getString("pageTitle");
      if (pageTitle == null) {
        throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageTitle", pageTitle);
    } else {
      throw new IllegalArgumentException("Required argument \"pageTitle\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SelectableBottomSheetFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SelectableBottomSheetFragmentArgs __result = new SelectableBottomSheetFragmentArgs();
    if (savedStateHandle.contains("array")) {
      // SavedStateHandle returns the stored object as it is, so no element copy is made. The value
      // must already be a SelectableItem[], or the assignment throws ClassCastException.
      SelectableItem[] array = savedStateHandle.get("array");
      if (array == null) {
        throw new IllegalArgumentException("Argument \"array\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("array", array);
    } else {
      throw new IllegalArgumentException("Required argument \"array\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("pageTitle")) {
      String pageTitle = savedStateHandle.get("pageTitle");
      if (pageTitle == null) {
        throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageTitle", pageTitle);
    } else {
      throw new IllegalArgumentException("Required argument \"pageTitle\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SelectableItem[] getArray() {
    // Never null for an instance built through the factories or the Builder, since all of them
    // reject null.
    return (SelectableItem[]) arguments.get("array");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public String getPageTitle() {
    return (String) arguments.get("pageTitle");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Always true for instances from the public paths; the check only skips a key that was never
    // set.
    if (arguments.containsKey("array")) {
      SelectableItem[] array = (SelectableItem[]) arguments.get("array");
      __result.putParcelableArray("array", array);
    }
    if (arguments.containsKey("pageTitle")) {
      String pageTitle = (String) arguments.get("pageTitle");
      __result.putString("pageTitle", pageTitle);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    // Writes the same two keys as toBundle, so fromSavedStateHandle can read the result back.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("array")) {
      SelectableItem[] array = (SelectableItem[]) arguments.get("array");
      __result.set("array", array);
    }
    if (arguments.containsKey("pageTitle")) {
      String pageTitle = (String) arguments.get("pageTitle");
      __result.set("pageTitle", pageTitle);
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

    SelectableBottomSheetFragmentArgs that = (SelectableBottomSheetFragmentArgs) object;
    // Compares whether each key is present first, then compares the values through the getters.
    if (arguments.containsKey("array") != that.arguments.containsKey("array")) {
      return false;
    }
    if (getArray() != null ? !getArray().equals(that.getArray()) : that.getArray() != null) {
      return false;
    }
    if (arguments.containsKey("pageTitle") != that.arguments.containsKey("pageTitle")) {
      return false;
    }
    if (getPageTitle() != null ? !getPageTitle().equals(that.getPageTitle()) : that.getPageTitle() != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: with an empty array and the title "A", Arrays.hashCode gives 1, so result becomes
    // 31 + 1 = 32. Then 31 * 32 + 65 = 1057.
    result = 31 * result + Arrays.hashCode(getArray());
    result = 31 * result + (getPageTitle() != null ? getPageTitle().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Concatenating getArray() prints the array's default Object.toString form, not its items.
    return "SelectableBottomSheetFragmentArgs{" +
        "array=" + getArray() +
        ", pageTitle=" + getPageTitle() +
        "}";
  }

  /**
   * A mutable builder that applies the same non-null rules as the factories, checking in each
   * constructor and setter.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull SelectableItem[] array, @NonNull String pageTitle) {
      if (array == null) {
        throw new IllegalArgumentException("Argument \"array\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("array", array);
      if (pageTitle == null) {
        throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull SelectableBottomSheetFragmentArgs original) {
      // Copies the original's entries without checking them again, since every instance already
      // holds both non-null values.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public SelectableBottomSheetFragmentArgs build() {
      // The private constructor copies this map, so the same builder can build again after more
      // setter calls without changing earlier results.
      SelectableBottomSheetFragmentArgs result = new SelectableBottomSheetFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setArray(@NonNull SelectableItem[] array) {
      if (array == null) {
        throw new IllegalArgumentException("Argument \"array\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("array", array);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setPageTitle(@NonNull String pageTitle) {
      if (pageTitle == null) {
        throw new IllegalArgumentException("Argument \"pageTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageTitle", pageTitle);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SelectableItem[] getArray() {
      // Reads straight from the builder's map, so it reflects the latest setter call.
      return (SelectableItem[]) arguments.get("array");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getPageTitle() {
      return (String) arguments.get("pageTitle");
    }
  }
}
