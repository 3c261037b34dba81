/*
 * Binds the stg_view_item_standard layout: a RelativeLayout root holding an icon, a title, an
 * arrow image and a LinearLayout label container. inflate loads the layout and calls bind, or bind
 * can be called on an existing tree. bind finds the four children by id in order and stores the
 * root a second time as mainContainerItemStandard. The first child it cannot find stops it with a
 * NullPointerException that names the child's resource id.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class StgViewItemStandardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerItemStandardLabel;

  @NonNull
  public final ImageView itemStandardArrow;

  @NonNull
  public final ImageView itemStandardIcon;

  @NonNull
  public final MaterialTextView itemStandardTitle;

  @NonNull
  public final RelativeLayout mainContainerItemStandard;

  private StgViewItemStandardBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerItemStandardLabel, @NonNull ImageView itemStandardArrow,
      @NonNull ImageView itemStandardIcon, @NonNull MaterialTextView itemStandardTitle,
      @NonNull RelativeLayout mainContainerItemStandard) {
    this.rootView = rootView;
    this.containerItemStandardLabel = containerItemStandardLabel;
    this.itemStandardArrow = itemStandardArrow;
    this.itemStandardIcon = itemStandardIcon;
    this.itemStandardTitle = itemStandardTitle;
    this.mainContainerItemStandard = mainContainerItemStandard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StgViewItemStandardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StgViewItemStandardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout parameters on the new root.
    // If attachToParent is true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.stg_view_item_standard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StgViewItemStandardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup leaves the block by break, skipping the return; the throw after the block
    // then reports the id held at that moment.
    missingId: {
      id = R.id.container_item_standard_label;
      // The label container is a LinearLayout although the root is a RelativeLayout. The result of
      // the generic lookup is cast on assignment, so a different view class in the layout would
      // throw ClassCastException.
      LinearLayout containerItemStandardLabel = ViewBindings.findChildViewById(rootView, id);
      if (containerItemStandardLabel == null) {
        break missingId;
      }

      id = R.id.item_standard_arrow;
      ImageView itemStandardArrow = ViewBindings.findChildViewById(rootView, id);
      if (itemStandardArrow == null) {
        break missingId;
      }

      id = R.id.item_standard_icon;
      ImageView itemStandardIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemStandardIcon == null) {
        break missingId;
      }

      id = R.id.item_standard_title;
      MaterialTextView itemStandardTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemStandardTitle == null) {
        break missingId;
      }

      // No lookup for the main container, because the root itself fills that field and getRoot().
      RelativeLayout mainContainerItemStandard = (RelativeLayout) rootView;

      return new StgViewItemStandardBinding((RelativeLayout) rootView, containerItemStandardLabel,
          itemStandardArrow, itemStandardIcon, itemStandardTitle, mainContainerItemStandard);
    }
    // Converts the numeric id of the failed lookup into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
