/*
 * Wraps the search fragment layout's root as a plain View with no child fields. bind makes no
 * lookup and no cast, so it accepts any non-null view.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class RdSearchFragmentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private RdSearchFragmentBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RdSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RdSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root unattached. The optional addView needs a non-null parent.
    View root = inflater.inflate(R.layout.rd_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RdSearchFragmentBinding bind(@NonNull View rootView) {
    // A null view fails here with the message "rootView". Any other View is accepted, including
    // one not inflated from this layout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RdSearchFragmentBinding(rootView);
  }
}
