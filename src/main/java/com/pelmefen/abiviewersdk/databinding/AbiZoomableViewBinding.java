/*
 * Typed holder for a LinearLayout whose only bound child is a ZoomableView. inflate creates the
 * layout detached and attaches it to parent only when asked. bind then finds the ZoomableView
 * below the root or throws with its resource name.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.ui.view.zoomableview.ZoomableView;

public final class AbiZoomableViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ZoomableView zoomableView;

  private AbiZoomableViewBinding(@NonNull LinearLayout rootView,
      @NonNull ZoomableView zoomableView) {
    this.rootView = rootView;
    this.zoomableView = zoomableView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiZoomableViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiZoomableViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abi_zoomable_view, parent, false);
    // A true flag with a null parent throws NullPointerException; the one-argument inflate passes
    // false, so it never reaches this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiZoomableViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.zoomable_view;
      // The search starts at the root's children, so the ZoomableView must be a descendant, not
      // the root itself.
      ZoomableView zoomableView = ViewBindings.findChildViewById(rootView, id);
      if (zoomableView == null) {
        break missingId;
      }

      // Casting to LinearLayout ties bind to that root type; any other root type throws
      // ClassCastException.
      return new AbiZoomableViewBinding((LinearLayout) rootView, zoomableView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
