/*
 * Holds the inflated purchase-limbo layout and keeps its root as a plain View with no child views
 * bound; inflate builds the view tree and hands it to bind, which only wraps it.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class VdkActivityPurchaseLimboBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private VdkActivityPurchaseLimboBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityPurchaseLimboBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityPurchaseLimboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately means the view is measured against parent but
    // attached only on request; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.vdk_activity_purchase_limbo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityPurchaseLimboBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VdkActivityPurchaseLimboBinding(rootView);
  }
}
