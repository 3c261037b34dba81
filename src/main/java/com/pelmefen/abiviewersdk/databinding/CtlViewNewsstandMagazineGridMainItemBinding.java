/*
 * Gives typed access to the views of one newsstand magazine grid item. Both inflate overloads
 * build the view tree from the layout resource and end in bind. bind looks up each required child
 * by id and passes all of them to the private constructor, so a binding object exists only once
 * every child has been found. The root is a RelativeLayout, and the eight public child fields are
 * final, so code holding the binding reads the same views for its whole lifetime. Callers either
 * inflate a new tree or wrap one that already exists by calling bind directly.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.catalog.view.BlurGradientLayerView;
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable;
import com.google.android.material.textview.MaterialTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class CtlViewNewsstandMagazineGridMainItemBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is reached only through getRoot, which narrows the return type to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout ctlDividerContainer;

  @NonNull
  public final RelativeLayout ctlNewsstandBaseContainer;

  @NonNull
  public final BlurGradientLayerView ctlNewsstandBlurGradientLayerView;

  @NonNull
  public final ImageViewFullySizable ctlNewsstandMagazineGridItemImageView;

  @NonNull
  public final MaterialTextView ctlNewsstandMagazineGridItemStateLabel;

  @NonNull
  public final MaterialTextView ctlNewsstandMagazineGridItemTitleLabel;

  @NonNull
  public final RelativeLayout ctlNewsstandMagazineItemOverflowMenu;

  @NonNull
  public final MaterialProgressBar ctlNewsstandMagazineItemProgressbar;

  private CtlViewNewsstandMagazineGridMainItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ctlDividerContainer,
      @NonNull RelativeLayout ctlNewsstandBaseContainer,
      @NonNull BlurGradientLayerView ctlNewsstandBlurGradientLayerView,
      @NonNull ImageViewFullySizable ctlNewsstandMagazineGridItemImageView,
      @NonNull MaterialTextView ctlNewsstandMagazineGridItemStateLabel,
      @NonNull MaterialTextView ctlNewsstandMagazineGridItemTitleLabel,
      @NonNull RelativeLayout ctlNewsstandMagazineItemOverflowMenu,
      @NonNull MaterialProgressBar ctlNewsstandMagazineItemProgressbar) {
    this.rootView = rootView;
    this.ctlDividerContainer = ctlDividerContainer;
    this.ctlNewsstandBaseContainer = ctlNewsstandBaseContainer;
    this.ctlNewsstandBlurGradientLayerView = ctlNewsstandBlurGradientLayerView;
    this.ctlNewsstandMagazineGridItemImageView = ctlNewsstandMagazineGridItemImageView;
    this.ctlNewsstandMagazineGridItemStateLabel = ctlNewsstandMagazineGridItemStateLabel;
    this.ctlNewsstandMagazineGridItemTitleLabel = ctlNewsstandMagazineGridItemTitleLabel;
    this.ctlNewsstandMagazineItemOverflowMenu = ctlNewsstandMagazineItemOverflowMenu;
    this.ctlNewsstandMagazineItemProgressbar = ctlNewsstandMagazineItemProgressbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtlViewNewsstandMagazineGridMainItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent. LayoutInflater then has no parent from which to build layout params,
    // so the root's layout attributes are not turned into params until the view is later added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlViewNewsstandMagazineGridMainItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when the caller asks to attach. The parent is still used to
    // build the root's layout params, and with false the inflater returns the layout root itself,
    // which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.ctl_view_newsstand_magazine_grid_main_item, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlViewNewsstandMagazineGridMainItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Children are looked up in declaration order. For example, if the divider, base container
      // and blur view are found but the image view is not, id still holds the image view's id when
      // the block is left, and the error names that view.
      id = R.id.ctl_divider_container;
      LinearLayout ctlDividerContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctlDividerContainer == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_base_container;
      RelativeLayout ctlNewsstandBaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandBaseContainer == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_blur_gradient_layer_view;
      BlurGradientLayerView ctlNewsstandBlurGradientLayerView = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandBlurGradientLayerView == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_grid_item_image_view;
      ImageViewFullySizable ctlNewsstandMagazineGridItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineGridItemImageView == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_grid_item_state_label;
      MaterialTextView ctlNewsstandMagazineGridItemStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineGridItemStateLabel == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_grid_item_title_label;
      MaterialTextView ctlNewsstandMagazineGridItemTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineGridItemTitleLabel == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_item_overflow_menu;
      RelativeLayout ctlNewsstandMagazineItemOverflowMenu = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineItemOverflowMenu == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_item_progressbar;
      MaterialProgressBar ctlNewsstandMagazineItemProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineItemProgressbar == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A root that is not a RelativeLayout
      // throws ClassCastException here rather than a missing-view error.
      return new CtlViewNewsstandMagazineGridMainItemBinding((RelativeLayout) rootView,
          ctlDividerContainer, ctlNewsstandBaseContainer, ctlNewsstandBlurGradientLayerView,
          ctlNewsstandMagazineGridItemImageView, ctlNewsstandMagazineGridItemStateLabel,
          ctlNewsstandMagazineGridItemTitleLabel, ctlNewsstandMagazineItemOverflowMenu,
          ctlNewsstandMagazineItemProgressbar);
    }
    // Turns the id captured in the block into its resource name, so the message names the missing
    // view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException. A wrong layout therefore fails at bind
    // time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
