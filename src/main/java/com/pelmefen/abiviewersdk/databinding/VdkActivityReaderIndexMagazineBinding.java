/*
 * Holds the inflated magazine-index layout, whose root is a LinearLayout with no child views
 * bound; inflate creates the view tree and bind only wraps its root.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class VdkActivityReaderIndexMagazineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private VdkActivityReaderIndexMagazineBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityReaderIndexMagazineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityReaderIndexMagazineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so that the view's params come from parent, and the optional
    // addView below attaches it; that call needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_activity_reader_index_magazine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityReaderIndexMagazineBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast lets getRoot return a LinearLayout, and it throws ClassCastException if bind
    // receives a root of another type.
    return new VdkActivityReaderIndexMagazineBinding((LinearLayout) rootView);
  }
}
