/*
 * Binds the abi_view_mosaic_grid_item layout, a LinearLayout root split into left and right
 * containers that each pair an ImageView with a text label. inflate parses the layout and hands
 * the root to bind. bind takes the root itself as the main container field and then looks up six
 * children in a fixed left-then-right order. The first id not found stops the lookup and is
 * reported in a NullPointerException; otherwise all seven view fields and the root are set once
 * and never change.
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

public final class AbiViewMosaicGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, so getRoot and this field both return the outer
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout ctlNewsstandMagazineGridItemMainContainer;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final ImageView rdMosaicGridItemLeftImageView;

  @NonNull
  public final MaterialTextView rdMosaicGridItemLeftLabel;

  @NonNull
  public final ImageView rdMosaicGridItemRightImageView;

  @NonNull
  public final MaterialTextView rdMosaicGridItemRightLabel;

  @NonNull
  public final LinearLayout rightContainer;

  private AbiViewMosaicGridItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ctlNewsstandMagazineGridItemMainContainer,
      @NonNull LinearLayout leftContainer, @NonNull ImageView rdMosaicGridItemLeftImageView,
      @NonNull MaterialTextView rdMosaicGridItemLeftLabel,
      @NonNull ImageView rdMosaicGridItemRightImageView,
      @NonNull MaterialTextView rdMosaicGridItemRightLabel,
      @NonNull LinearLayout rightContainer) {
    this.rootView = rootView;
    this.ctlNewsstandMagazineGridItemMainContainer = ctlNewsstandMagazineGridItemMainContainer;
    this.leftContainer = leftContainer;
    this.rdMosaicGridItemLeftImageView = rdMosaicGridItemLeftImageView;
    this.rdMosaicGridItemLeftLabel = rdMosaicGridItemLeftLabel;
    this.rdMosaicGridItemRightImageView = rdMosaicGridItemRightImageView;
    this.rdMosaicGridItemRightLabel = rdMosaicGridItemRightLabel;
    this.rightContainer = rightContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiViewMosaicGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiViewMosaicGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached even when attachToParent is true and is then added once by
    // addView, so the parent only supplies layout params at inflation.
    View root = inflater.inflate(R.layout.abi_view_mosaic_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiViewMosaicGridItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup because findChildViewById never matches the view it starts from. If
      // the root is not a LinearLayout, this throws ClassCastException before any id check.
      LinearLayout ctlNewsstandMagazineGridItemMainContainer = (LinearLayout) rootView;

      // From here on each step sets id before searching, so the break leaves id on the failing
      // lookup. A layout missing only right_container passes five checks and reports
      // right_container.
      id = R.id.left_container;
      LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.rd_mosaic_grid_item_left_image_view;
      ImageView rdMosaicGridItemLeftImageView = ViewBindings.findChildViewById(rootView, id);
      if (rdMosaicGridItemLeftImageView == null) {
        break missingId;
      }

      id = R.id.rd_mosaic_grid_item_left_label;
      MaterialTextView rdMosaicGridItemLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (rdMosaicGridItemLeftLabel == null) {
        break missingId;
      }

      id = R.id.rd_mosaic_grid_item_right_image_view;
      ImageView rdMosaicGridItemRightImageView = ViewBindings.findChildViewById(rootView, id);
      if (rdMosaicGridItemRightImageView == null) {
        break missingId;
      }

      id = R.id.rd_mosaic_grid_item_right_label;
      MaterialTextView rdMosaicGridItemRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (rdMosaicGridItemRightLabel == null) {
        break missingId;
      }

      id = R.id.right_container;
      LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      // The root is cast a second time here, and it is the same object already held in the main
      // container field.
      return new AbiViewMosaicGridItemBinding((LinearLayout) rootView,
          ctlNewsstandMagazineGridItemMainContainer, leftContainer, rdMosaicGridItemLeftImageView,
          rdMosaicGridItemLeftLabel, rdMosaicGridItemRightImageView, rdMosaicGridItemRightLabel,
          rightContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
