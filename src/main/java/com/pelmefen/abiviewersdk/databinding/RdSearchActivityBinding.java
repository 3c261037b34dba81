/*
 * Wraps the search activity layout's LinearLayout root and exposes no child views. inflate builds
 * the tree and optionally attaches it, and bind only checks for null and casts.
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

public final class RdSearchActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RdSearchActivityBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RdSearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RdSearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout root. Attaching on request needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.rd_search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RdSearchActivityBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check and the cast below are the only validation bind
    // performs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than LinearLayout throws ClassCastException.
    return new RdSearchActivityBinding((LinearLayout) rootView);
  }
}
