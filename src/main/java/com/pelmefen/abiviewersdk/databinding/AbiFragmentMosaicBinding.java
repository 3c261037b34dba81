/*
 * Binds a mosaic layout made of a LinearLayout root and one required RecyclerView. The inflate
 * overloads create the view tree and pass it to bind. bind finds the list once and stores it in a
 * public final field, or throws if the list is missing.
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

public final class AbiFragmentMosaicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding sets neither an adapter nor a layout manager here; the caller must supply both.
   */
  @NonNull
  public final RecyclerView mosaicRecyclerView;

  private AbiFragmentMosaicBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView mosaicRecyclerView) {
    this.rootView = rootView;
    this.mosaicRecyclerView = mosaicRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiFragmentMosaicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiFragmentMosaicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here. A true attachToParent adds it afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.abi_fragment_mosaic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiFragmentMosaicBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that failed the lookup.
    int id;
    // Only mosaic_recycler_view is required; if it is absent, id already names it when control
    // leaves the block.
    missingId: {
      id = R.id.mosaic_recycler_view;
      RecyclerView mosaicRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mosaicRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AbiFragmentMosaicBinding((LinearLayout) rootView, mosaicRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
