/*
 * Wraps the credits activity layout, which exposes no child views. inflate builds the tree and
 * bind simply keeps the root, typed as a plain View.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class VdkActivityCreditsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private VdkActivityCreditsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only. Adding to it happens when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_activity_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityCreditsBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only way bind can reject its input. It
    // throws with the message rootView instead of building an instance with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VdkActivityCreditsBinding(rootView);
  }
}
