/*
 * Holds the one navigation argument of the widgets preview screen, a WidgetsPreviewType under the
 * key "pageType", and converts it between a Bundle, a SavedStateHandle and this object. The two
 * readers fill the private map, use WITH_SOLUNAR when the key is absent, and throw when the key
 * maps to null. The two writers put the value back and use the same default when the key is
 * missing. The Builder fills a separate map and passes it to the private map-taking constructor,
 * so a built instance never changes.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import nextstack.org.tidesweather.ui.screens.wigdetspreview.model.WidgetsPreviewType;

public class WidgetsPreviewFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; only "pageType" is ever stored, always as a
   * WidgetsPreviewType, which is why each read casts.
   */
  private final HashMap arguments = new HashMap();

  private WidgetsPreviewFragmentArgs() {
  }

  /**
   * Copies the entries, so later Builder calls leave an already built instance unchanged.
   */
  private WidgetsPreviewFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static WidgetsPreviewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    WidgetsPreviewFragmentArgs __result = new WidgetsPreviewFragmentArgs();
    // Set before any read so the stored WidgetsPreviewType can be rebuilt from its serialized
    // form.
    bundle.setClassLoader(WidgetsPreviewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("pageType")) {
      if (!Parcelable.class.isAssignableFrom(WidgetsPreviewType.class) && !Serializable.class.isAssignableFrom(WidgetsPreviewType.class)) {
        throw new UnsupportedOperationException(WidgetsPreviewType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      WidgetsPreviewType pageType = (WidgetsPreviewType) bundle.get("pageType");
      // A key that is present but null is rejected, unlike a missing key, which gets the default.
      // For example, an empty Bundle yields WITH_SOLUNAR, while a Bundle with "pageType" set to
      // null throws.
      if (pageType == null) {
        throw new IllegalArgumentException("Argument \"pageType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageType", pageType);
    } else {
      __result.arguments.put("pageType", WidgetsPreviewType.WITH_SOLUNAR);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static WidgetsPreviewFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
    WidgetsPreviewFragmentArgs __result = new WidgetsPreviewFragmentArgs();
    // Same rules as fromBundle, but no class loader or type check is needed because the handle
    // holds the object directly.
    if (savedStateHandle.contains("pageType")) {
      WidgetsPreviewType pageType = (WidgetsPreviewType) savedStateHandle.get("pageType");
      if (pageType == null) {
        throw new IllegalArgumentException("Argument \"pageType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("pageType", pageType);
    } else {
      __result.arguments.put("pageType", WidgetsPreviewType.WITH_SOLUNAR);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public WidgetsPreviewType getPageType() {
    // Returns null only for an instance built from a Builder whose page type was never set.
    return (WidgetsPreviewType) arguments.get("pageType");
  }

  @SuppressWarnings("unchecked")
  @SuppressLint("RestrictedApi")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("pageType")) {
      WidgetsPreviewType pageType = (WidgetsPreviewType) arguments.get("pageType");
      if (Parcelable.class.isAssignableFrom(WidgetsPreviewType.class) || pageType == null) {
        __result.putParcelable("pageType", Parcelable.class.cast(pageType));
      } else if (Serializable.class.isAssignableFrom(WidgetsPreviewType.class)) {
        __result.putSerializable("pageType", Serializable.class.cast(pageType));
      } else {
        throw new UnsupportedOperationException(WidgetsPreviewType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // With no stored key, as after an empty Builder, the default is written, so the receiving
      // side still reads WITH_SOLUNAR.
      __result.putSerializable("pageType", WidgetsPreviewType.WITH_SOLUNAR);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @SuppressLint("RestrictedApi")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("pageType")) {
      WidgetsPreviewType pageType = (WidgetsPreviewType) arguments.get("pageType");
      if (Parcelable.class.isAssignableFrom(WidgetsPreviewType.class) || pageType == null) {
        __result.set("pageType", Parcelable.class.cast(pageType));
      } else if (Serializable.class.isAssignableFrom(WidgetsPreviewType.class)) {
        __result.set("pageType", Serializable.class.cast(pageType));
      } else {
        throw new UnsupportedOperationException(WidgetsPreviewType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.set("pageType", WidgetsPreviewType.WITH_SOLUNAR);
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
    WidgetsPreviewFragmentArgs that = (WidgetsPreviewFragmentArgs) object;
    // Key presence is compared first, so an instance without the key differs from one holding
    // WITH_SOLUNAR, even though both write the same bundle.
    if (arguments.containsKey("pageType") != that.arguments.containsKey("pageType")) {
      return false;
    }
    if (getPageType() != null ? !getPageType().equals(that.getPageType()) : that.getPageType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getPageType() != null ? getPageType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "WidgetsPreviewFragmentArgs{"
        + "pageType=" + getPageType()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(@NonNull WidgetsPreviewFragmentArgs original) {
      // Copies the original's map, so setting a new page type here leaves the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public WidgetsPreviewFragmentArgs build() {
      WidgetsPreviewFragmentArgs result = new WidgetsPreviewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setPageType(@NonNull WidgetsPreviewType pageType) {
      // Refusing null means a built instance either lacks the key or holds a non-null value.
      if (pageType == null) {
        throw new IllegalArgumentException("Argument \"pageType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("pageType", pageType);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public WidgetsPreviewType getPageType() {
      return (WidgetsPreviewType) arguments.get("pageType");
    }
  }
}
