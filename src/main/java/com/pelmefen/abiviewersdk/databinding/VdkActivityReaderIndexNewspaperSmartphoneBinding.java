/*
 * Holds the inflated smartphone newspaper-index layout, whose root is a LinearLayout with no
 * children bound; both inflate overloads create the tree and pass it to bind, which just stores
 * the root.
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

public final class VdkActivityReaderIndexNewspaperSmartphoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private VdkActivityReaderIndexNewspaperSmartphoneBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityReaderIndexNewspaperSmartphoneBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityReaderIndexNewspaperSmartphoneBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; when attachToParent is true the addView below does
    // it, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.vdk_activity_reader_index_newspaper_smartphone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityReaderIndexNewspaperSmartphoneBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Because of the cast, bind accepts only a LinearLayout root and throws ClassCastException for
    // any other view type.
    return new VdkActivityReaderIndexNewspaperSmartphoneBinding((LinearLayout) rootView);
  }
}
