/*
 * Inflates activity_main and keeps its root plus the networkBannerSpacer and lLoading views found
 * inside it.
 */
package nextstack.org.tidesweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import nextstack.org.tidesweather.R;

/**
 * View binding of layout activity_main, written by hand as the build has no binding generator.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View networkBannerSpacer;

  @NonNull
  public final View lLoading;

  private ActivityMainBinding(@NonNull View rootView, @NonNull View networkBannerSpacer,
      @NonNull View lLoading) {
    this.rootView = rootView;
    this.networkBannerSpacer = networkBannerSpacer;
    this.lLoading = lLoading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no LayoutParams are built from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_main, null, false);
    // Both ids must exist in activity_main, because findViewById returns null for a missing id and
    // these @NonNull fields would then hold that null.
    return new ActivityMainBinding(root, root.findViewById(R.id.networkBannerSpacer),
        root.findViewById(R.id.lLoading));
  }
}
