/*
 * Inflates fragment_map and attaches it to a parent when asked. It looks up the map screen's
 * buttons, containers, label and Compose hosts once and keeps them as fields.
 */
package nextstack.org.tidesweather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import nextstack.org.tidesweather.R;

/**
 * View binding of layout fragment_map, written by hand as the build has no binding generator.
 */
public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingActionButton btnCurrentLocation;

  @NonNull
  public final FloatingActionButton btnLayers;

  @NonNull
  public final FrameLayout cardAlertContainer;

  @NonNull
  public final FrameLayout cardItemContainer;

  /**
   * The four ComposeView fields are view hosts, and they show nothing until setContent is called
   * on them.
   */
  @NonNull
  public final ComposeView cvAlert;

  @NonNull
  public final ComposeView cvHeader;

  @NonNull
  public final ComposeView cvItem;

  @NonNull
  public final ComposeView cvLayers;

  @NonNull
  public final TextView tvPro;

  /**
   * Each id must exist in fragment_map, because findViewById returns null for a missing id and the
   * fields are assigned without a check.
   */
  private FragmentMapBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.btnCurrentLocation = rootView.findViewById(R.id.btnCurrentLocation);
    this.btnLayers = rootView.findViewById(R.id.btnLayers);
    this.cardAlertContainer = rootView.findViewById(R.id.cardAlertContainer);
    this.cardItemContainer = rootView.findViewById(R.id.cardItemContainer);
    this.cvAlert = rootView.findViewById(R.id.cvAlert);
    this.cvHeader = rootView.findViewById(R.id.cvHeader);
    this.cvItem = rootView.findViewById(R.id.cvItem);
    this.cvLayers = rootView.findViewById(R.id.cvLayers);
    this.tvPro = rootView.findViewById(R.id.tvPro);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the root take LayoutParams suited to that
    // parent, while attaching stays under the flag below.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentMapBinding(root);
  }
}
