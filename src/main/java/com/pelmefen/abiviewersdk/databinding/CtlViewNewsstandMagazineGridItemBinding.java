/*
 * Holds typed references to the views of one magazine grid cell under a RelativeLayout root: cover
 * image, title and state labels, an overflow menu container, a progress bar and two label
 * containers. inflate builds the tree from the layout resource and passes its root to bind. bind
 * resolves seven child ids in order and builds the holder only when each is present, throwing with
 * the first missing id. The root is also exposed as the main container field, so getRoot and that
 * field return the same object.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable;
import com.google.android.material.textview.MaterialTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Only bind creates instances; the constructor is private and just assigns, relying on bind's null
 * checks.
 */
public final class CtlViewNewsstandMagazineGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomContainer;

  @NonNull
  public final RelativeLayout containerLabels;

  @NonNull
  public final ImageViewFullySizable ctlNewsstandMagazineGridItemImageView;

  /**
   * Same object as the root view; it is not looked up by id.
   */
  @NonNull
  public final RelativeLayout ctlNewsstandMagazineGridItemMainContainer;

  @NonNull
  public final MaterialTextView ctlNewsstandMagazineGridItemStateLabel;

  @NonNull
  public final MaterialTextView ctlNewsstandMagazineGridItemTitleLabel;

  @NonNull
  public final RelativeLayout ctlNewsstandMagazineItemOverflowMenu;

  /**
   * Progress bar type from the me.zhanghai materialprogressbar library, not the platform
   * ProgressBar.
   */
  @NonNull
  public final MaterialProgressBar ctlNewsstandMagazineItemProgressbar;

  private CtlViewNewsstandMagazineGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomContainer, @NonNull RelativeLayout containerLabels,
      @NonNull ImageViewFullySizable ctlNewsstandMagazineGridItemImageView,
      @NonNull RelativeLayout ctlNewsstandMagazineGridItemMainContainer,
      @NonNull MaterialTextView ctlNewsstandMagazineGridItemStateLabel,
      @NonNull MaterialTextView ctlNewsstandMagazineGridItemTitleLabel,
      @NonNull RelativeLayout ctlNewsstandMagazineItemOverflowMenu,
      @NonNull MaterialProgressBar ctlNewsstandMagazineItemProgressbar) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.containerLabels = containerLabels;
    this.ctlNewsstandMagazineGridItemImageView = ctlNewsstandMagazineGridItemImageView;
    this.ctlNewsstandMagazineGridItemMainContainer = ctlNewsstandMagazineGridItemMainContainer;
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
  public static CtlViewNewsstandMagazineGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlViewNewsstandMagazineGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only to derive layout params during inflation; addView then attaches the view
    // once when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ctl_view_newsstand_magazine_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlViewNewsstandMagazineGridItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id and throws below.
    int id;
    missingId: {
      id = R.id.bottom_container;
      RelativeLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.container_labels;
      RelativeLayout containerLabels = ViewBindings.findChildViewById(rootView, id);
      if (containerLabels == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_grid_item_image_view;
      // The target type is inferred from the declaration, so a view of another class under this id
      // fails here with a ClassCastException rather than returning null.
      ImageViewFullySizable ctlNewsstandMagazineGridItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineGridItemImageView == null) {
        break missingId;
      }

      // The main container is the root, and findChildViewById searches only beneath the root, so
      // it is taken by cast instead; a root that is not a RelativeLayout throws ClassCastException
      // here.
      RelativeLayout ctlNewsstandMagazineGridItemMainContainer = (RelativeLayout) rootView;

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

      // The root is passed twice, as rootView and as the main container, both from the same cast.
      return new CtlViewNewsstandMagazineGridItemBinding((RelativeLayout) rootView, bottomContainer,
          containerLabels, ctlNewsstandMagazineGridItemImageView,
          ctlNewsstandMagazineGridItemMainContainer, ctlNewsstandMagazineGridItemStateLabel,
          ctlNewsstandMagazineGridItemTitleLabel, ctlNewsstandMagazineItemOverflowMenu,
          ctlNewsstandMagazineItemProgressbar);
    }
    // Only reached after a break, with id left at the failed lookup; for example, a missing title
    // label yields a message ending in that label's id entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
