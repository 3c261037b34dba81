/*
 * Wraps a layout that exposes only its root view and no child fields. Because no child ids are
 * needed, bind only checks the root for null and wraps it; any view type is accepted as the root.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class AbiFloatingfullscreenActivityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private AbiFloatingfullscreenActivityBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiFloatingfullscreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiFloatingfullscreenActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. A true attachToParent attaches the root afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.abi_floatingfullscreen_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiFloatingfullscreenActivityBinding bind(@NonNull View rootView) {
    // This check still runs at runtime despite the NonNull annotation, so a null root fails here
    // with the message "rootView" instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AbiFloatingfullscreenActivityBinding(rootView);
  }
}
