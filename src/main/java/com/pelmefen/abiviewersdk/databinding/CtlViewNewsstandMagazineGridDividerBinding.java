/*
 * Wraps the grid divider layout, a LinearLayout root with one text label, so callers reach the
 * label through a typed field; inflate builds the view tree, and bind checks that the label id
 * exists before building the holder.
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

public final class CtlViewNewsstandMagazineGridDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView ctlNewsstandDividerLabel;

  private CtlViewNewsstandMagazineGridDividerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView ctlNewsstandDividerLabel) {
    this.rootView = rootView;
    this.ctlNewsstandDividerLabel = ctlNewsstandDividerLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtlViewNewsstandMagazineGridDividerBinding inflate(@NonNull LayoutInflater inflater
      ) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlViewNewsstandMagazineGridDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and done below through addView, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.ctl_view_newsstand_magazine_grid_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlViewNewsstandMagazineGridDividerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits by break when the label is missing and falls through to the throw;
    // on success it returns from inside.
    missingId: {
      id = R.id.ctl_newsstand_divider_label;
      MaterialTextView ctlNewsstandDividerLabel = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandDividerLabel == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new CtlViewNewsstandMagazineGridDividerBinding((LinearLayout) rootView,
          ctlNewsstandDividerLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
