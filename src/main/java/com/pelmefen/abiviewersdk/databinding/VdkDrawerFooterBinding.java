/*
 * Holds the drawer footer layout, whose root is itself an ImageView with no child views to look
 * up. The inflate overloads build the view and hand it to bind, which only checks for null and
 * casts.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class VdkDrawerFooterBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private VdkDrawerFooterBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkDrawerFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkDrawerFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from the parent if one is given, but it is attached only below
    // and only on request.
    View root = inflater.inflate(R.layout.vdk_drawer_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkDrawerFooterBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a binding with a null root could be built and
    // getRoot would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException.
    return new VdkDrawerFooterBinding((ImageView) rootView);
  }
}
