/*
 * Binds a drawer section item whose LinearLayout root holds an icon and a label. inflate builds
 * the tree and passes it to bind. bind requires both children and reuses the root as the public
 * containerDrawerItem field. As a result, getRoot and containerDrawerItem return the same view.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class DrawerSectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerDrawerItem;

  @NonNull
  public final ImageView drawerItemIcon;

  @NonNull
  public final MaterialTextView drawerItemLabel;

  private DrawerSectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerDrawerItem, @NonNull ImageView drawerItemIcon,
      @NonNull MaterialTextView drawerItemLabel) {
    this.rootView = rootView;
    this.containerDrawerItem = containerDrawerItem;
    this.drawerItemIcon = drawerItemIcon;
    this.drawerItemLabel = drawerItemLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the item root. The optional attach needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.drawer_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerSectionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before a missing child can be reported.
      LinearLayout rootView2 = (LinearLayout) rootView;

      // The icon is checked before the label. If both are missing, the error names the icon.
      id = R.id.drawer_item_icon;
      ImageView drawerItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemIcon == null) {
        break missingId;
      }

      id = R.id.drawer_item_label;
      MaterialTextView drawerItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemLabel == null) {
        break missingId;
      }

      // The root is passed twice, so containerDrawerItem and the private root are one instance.
      return new DrawerSectionItemBinding((LinearLayout) rootView, rootView2, drawerItemIcon,
          drawerItemLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
