/*
 * Binds a magazine index layout made of a LinearLayout root and one required RecyclerView. Both
 * inflate overloads build the tree and hand it to bind, which resolves the list once. The caller
 * then sets the adapter and layout manager on it; the binding configures neither.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class AbiFragmentMagazineIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposed without an adapter or layout manager; the caller must set both before the list shows
   * anything.
   */
  @NonNull
  public final RecyclerView indexRecyclerView;

  private AbiFragmentMagazineIndexBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView indexRecyclerView) {
    this.rootView = rootView;
    this.indexRecyclerView = indexRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiFragmentMagazineIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiFragmentMagazineIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. A true attachToParent adds the root in the next
    // step, so the parent must then be non-null.
    View root = inflater.inflate(R.layout.abi_fragment_magazine_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiFragmentMagazineIndexBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that failed the lookup.
    int id;
    // If index_recycler_view is absent, id still holds it when the block is left, and the error
    // names that id.
    missingId: {
      id = R.id.index_recycler_view;
      RecyclerView indexRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (indexRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AbiFragmentMagazineIndexBinding((LinearLayout) rootView, indexRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
