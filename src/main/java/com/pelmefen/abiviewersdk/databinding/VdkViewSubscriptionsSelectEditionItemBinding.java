/*
 * View binding for one edition row. inflate inflates unattached, optionally adds the root to the
 * parent, and calls bind. bind requires the label child and reuses the root as container. A
 * missing label ends in a NullPointerException naming its resource, so a binding with a null field
 * is never returned.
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
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds R.layout.vdk_view_subscriptions_select_edition_item: one edition row. The LinearLayout
 * root is also exposed as container.
 */
public final class VdkViewSubscriptionsSelectEditionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MaterialTextView label;

  private VdkViewSubscriptionsSelectEditionItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull MaterialTextView label) {
    this.rootView = rootView;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkViewSubscriptionsSelectEditionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params come only from the layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkViewSubscriptionsSelectEditionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here, so bind gets the layout
    // root. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.vdk_view_subscriptions_select_edition_item, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkViewSubscriptionsSelectEditionItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.label;
      // findChildViewById returns null when no view below the root has this id.
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root itself is container, so both fields refer to the same view.
      LinearLayout container = (LinearLayout) rootView;

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new VdkViewSubscriptionsSelectEditionItemBinding((LinearLayout) rootView, container,
          label);
    }
    // Reached only by break, with id still holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
