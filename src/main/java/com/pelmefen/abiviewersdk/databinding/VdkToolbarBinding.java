/*
 * Holds the shared toolbar layout, whose root is the Toolbar itself, so there are no child views
 * to look up. inflate builds it and bind checks for null before casting.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class VdkToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private VdkToolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the Toolbar its layout params, but it is attached only when asked.
    // Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkToolbarBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what stops a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than an AppCompat Toolbar throws ClassCastException.
    return new VdkToolbarBinding((Toolbar) rootView);
  }
}
