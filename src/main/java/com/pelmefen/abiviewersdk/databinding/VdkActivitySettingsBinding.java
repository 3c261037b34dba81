/*
 * Binds the settings layout, whose root is a RelativeLayout holding a Material AppBarLayout, a
 * FrameLayout for settings content and an AppCompat Toolbar, all exposed as direct widget
 * references. Both inflate overloads end in bind, which checks the three ids in order and throws
 * on the first one it cannot find.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.appbar.AppBarLayout;

public final class VdkActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout settingsFrameLayout;

  @NonNull
  public final Toolbar toolbar;

  private VdkActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout settingsFrameLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.settingsFrameLayout = settingsFrameLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and attached only through the addView below; that call
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.vdk_activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivitySettingsBinding bind(@NonNull View rootView) {
    // id holds the child looked up last; it is reported if that child is missing.
    int id;
    missingId: {
      // Lookups run app bar, then frame, then toolbar. findChildViewById searches below the root's
      // children, so the toolbar is found even if it sits inside the app bar.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.settings_frame_layout;
      FrameLayout settingsFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsFrameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new VdkActivitySettingsBinding((RelativeLayout) rootView, appBarLayout,
          settingsFrameLayout, toolbar);
    }
    // If app_bar_layout and settings_frame_layout are present but toolbar is absent, id was last
    // set to R.id.toolbar, so the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
