/*
 * Wraps the extra activity layout: a RelativeLayout root holding an app bar included as its own
 * RdAppbarLayoutBinding and a frame layout. inflate passes the inflated root to bind, which
 * resolves both in order.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class VdkActivityExtraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding, so the app bar view is reached through appBarLayout.getRoot() and its
   * children through its fields.
   */
  @NonNull
  public final RdAppbarLayoutBinding appBarLayout;

  @NonNull
  public final FrameLayout frameLayout;

  private VdkActivityExtraBinding(@NonNull RelativeLayout rootView,
      @NonNull RdAppbarLayoutBinding appBarLayout, @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityExtraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The add below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.vdk_activity_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityExtraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The app bar is searched and bound before the frame layout is searched. So
    // RdAppbarLayoutBinding.bind runs even when the frame layout turns out to be missing, and the
    // error then names frame_layout.
    missingId: {
      id = R.id.app_bar_layout;
      View appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      RdAppbarLayoutBinding binding_appBarLayout = RdAppbarLayoutBinding.bind(appBarLayout);

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new VdkActivityExtraBinding((RelativeLayout) rootView, binding_appBarLayout,
          frameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
