/*
 * Binds the stg_view_item_header layout, whose only referenced view is its root LinearLayout.
 * inflate builds the tree and bind wraps it. With no children to look up, bind only checks for a
 * null root and casts it, so getRoot() and mainContainerItemHeader give that same view.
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

public final class StgViewItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainContainerItemHeader;

  private StgViewItemHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainContainerItemHeader) {
    this.rootView = rootView;
    this.mainContainerItemHeader = mainContainerItemHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StgViewItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StgViewItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.stg_view_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StgViewItemHeaderBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // non-null fields hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout mainContainerItemHeader = (LinearLayout) rootView;

    return new StgViewItemHeaderBinding((LinearLayout) rootView, mainContainerItemHeader);
  }
}
