/*
 * Binds a drawer section header whose LinearLayout root holds a single label. inflate builds the
 * tree and passes it to bind. bind checks only for the label and then passes the root twice: once
 * as the private root and once as the public containerDrawerSectionHeader field. Both therefore
 * refer to the same LinearLayout instance.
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

public final class DrawerSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerDrawerSectionHeader;

  @NonNull
  public final MaterialTextView drawerSectionHeaderLabel;

  private DrawerSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerDrawerSectionHeader,
      @NonNull MaterialTextView drawerSectionHeaderLabel) {
    this.rootView = rootView;
    this.containerDrawerSectionHeader = containerDrawerSectionHeader;
    this.drawerSectionHeaderLabel = drawerSectionHeaderLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root, which bind needs. Attaching,
    // when requested, is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.drawer_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerSectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before the label lookup. A root that is not a LinearLayout fails with
      // ClassCastException rather than with a missing-view error.
      LinearLayout rootView2 = (LinearLayout) rootView;

      // Only the label is searched for. The container is the root itself, so it needs no lookup.
      id = R.id.drawer_section_header_label;
      MaterialTextView drawerSectionHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (drawerSectionHeaderLabel == null) {
        break missingId;
      }

      return new DrawerSectionHeaderBinding((LinearLayout) rootView, rootView2,
          drawerSectionHeaderLabel);
    }
    // With a single lookup, id here can only be the label's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
