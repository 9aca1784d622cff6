/*
 * Holds the one required argument, currentLanguage, for the app-language bottom sheet, and
 * converts it to and from a Bundle and a SavedStateHandle. Values live in a private HashMap keyed
 * by argument name. They can enter through fromBundle, through fromSavedStateHandle, or through
 * Builder. Each path rejects a missing or null language, so every instance built by this code
 * holds a non-null value. toBundle and toSavedStateHandle write the value back under the same key,
 * "currentLanguage".
 */
package nextstack.org.tidesweather.ui.screens.more.applanguage;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage;

public class AppLanguageBottomSheetFragmentArgs implements NavArgs {
  @SuppressWarnings("unchecked")
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private AppLanguageBottomSheetFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private AppLanguageBottomSheetFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AppLanguageBottomSheetFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AppLanguageBottomSheetFragmentArgs __result = new AppLanguageBottomSheetFragmentArgs();
    // Sets this class's loader on the bundle before reading from it, so the bundle resolves the
    // AppLanguage class when it unpacks the stored value.
    bundle.setClassLoader(AppLanguageBottomSheetFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("currentLanguage")) {
      // An enum passes this test, since every Java enum is Serializable; any other type must
      // implement Parcelable or Serializable, or an UnsupportedOperationException is thrown.
      if (Parcelable.class.isAssignableFrom(AppLanguage.class) || Serializable.class.isAssignableFrom(AppLanguage.class)) {
        AppLanguage currentLanguage = (AppLanguage) bundle.get("currentLanguage");
        if (currentLanguage == null) {
          throw new IllegalArgumentException("Argument \"currentLanguage\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("currentLanguage", currentLanguage);
      } else {
        throw new UnsupportedOperationException(AppLanguage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing key is an error rather than a fallback, because this argument has no default.
      throw new IllegalArgumentException("Required argument \"currentLanguage\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AppLanguageBottomSheetFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    AppLanguageBottomSheetFragmentArgs __result = new AppLanguageBottomSheetFragmentArgs();
    // Unlike fromBundle, this path makes no Parcelable or Serializable check; it relies on the
    // handle's typed get.
    if (savedStateHandle.contains("currentLanguage")) {
      AppLanguage currentLanguage = savedStateHandle.get("currentLanguage");
      if (currentLanguage == null) {
        throw new IllegalArgumentException("Argument \"currentLanguage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("currentLanguage", currentLanguage);
    } else {
      throw new IllegalArgumentException("Required argument \"currentLanguage\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public AppLanguage getCurrentLanguage() {
    // Non-null in practice, because every public way to make an instance stores a value first.
    return (AppLanguage) arguments.get("currentLanguage");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // When the key is absent, an empty Bundle is returned instead of an exception being thrown.
    if (arguments.containsKey("currentLanguage")) {
      AppLanguage currentLanguage = (AppLanguage) arguments.get("currentLanguage");
      // The Parcelable check comes first, so a type that is both Parcelable and Serializable is
      // stored with putParcelable. A null value also takes this branch, because Class.cast(null)
      // returns null.
      if (Parcelable.class.isAssignableFrom(AppLanguage.class) || currentLanguage == null) {
        __result.putParcelable("currentLanguage", Parcelable.class.cast(currentLanguage));
      } else if (Serializable.class.isAssignableFrom(AppLanguage.class)) {
        __result.putSerializable("currentLanguage", Serializable.class.cast(currentLanguage));
      } else {
        throw new UnsupportedOperationException(AppLanguage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("currentLanguage")) {
      AppLanguage currentLanguage = (AppLanguage) arguments.get("currentLanguage");
      // Uses the same branch order as toBundle, so both outputs hold the value in the same form.
      if (Parcelable.class.isAssignableFrom(AppLanguage.class) || currentLanguage == null) {
        __result.set("currentLanguage", Parcelable.class.cast(currentLanguage));
      } else if (Serializable.class.isAssignableFrom(AppLanguage.class)) {
        __result.set("currentLanguage", Serializable.class.cast(currentLanguage));
      } else {
        throw new UnsupportedOperationException(AppLanguage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AppLanguageBottomSheetFragmentArgs that = (AppLanguageBottomSheetFragmentArgs) object;
    // Two instances are equal only if both have, or both lack, the key and their values are equal.
    // A null on both sides counts as equal.
    if (arguments.containsKey("currentLanguage") != that.arguments.containsKey("currentLanguage")) {
      return false;
    }
    if (getCurrentLanguage() != null ? !getCurrentLanguage().equals(that.getCurrentLanguage()) : that.getCurrentLanguage() != null) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // Starts at 1 and adds the value's hash after multiplying by 31. With no value this gives
    // 31*1+0 = 31.
    result = 31 * result + (getCurrentLanguage() != null ? getCurrentLanguage().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AppLanguageBottomSheetFragmentArgs{"
        + "currentLanguage=" + getCurrentLanguage()
        + "}";
  }

  /**
   * Builds an args object step by step. Both constructors require or copy a language, so build()
   * never yields an instance without one.
   */
  public static final class Builder {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull AppLanguageBottomSheetFragmentArgs original) {
      // Copies the entries of the other args object, so later changes to this builder do not touch
      // the original. The AppLanguage value itself is shared, not cloned.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull AppLanguage currentLanguage) {
      if (currentLanguage == null) {
        throw new IllegalArgumentException("Argument \"currentLanguage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("currentLanguage", currentLanguage);
    }

    @NonNull
    public AppLanguageBottomSheetFragmentArgs build() {
      // The private constructor copies the map with putAll, so calling setCurrentLanguage after
      // build() does not change args that were already built.
      AppLanguageBottomSheetFragmentArgs result = new AppLanguageBottomSheetFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCurrentLanguage(@NonNull AppLanguage currentLanguage) {
      // Checks at run time as well, because @NonNull alone does not stop a null value.
      if (currentLanguage == null) {
        throw new IllegalArgumentException("Argument \"currentLanguage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("currentLanguage", currentLanguage);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public AppLanguage getCurrentLanguage() {
      return (AppLanguage) arguments.get("currentLanguage");
    }
  }
}
