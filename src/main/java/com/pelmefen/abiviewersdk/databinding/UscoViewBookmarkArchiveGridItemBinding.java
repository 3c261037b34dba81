/*
 * Wraps the bookmark archive grid item layout in typed view fields. Both inflate overloads build
 * the tree from R.layout.usco_view_bookmark_archive_grid_item and pass its root to bind. bind
 * finds the thumbnail, the thumbnail container and the title under that root and keeps them with
 * the root. A caller holding an already inflated root can call bind directly and gets the same
 * checks and the same missing-view error.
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
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable;
import com.google.android.material.textview.MaterialTextView;

public final class UscoViewBookmarkArchiveGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, because bind takes it from the root itself and
   * does not look it up.
   */
  @NonNull
  public final LinearLayout uscoArchiveBookmarkGridItemContainer;

  @NonNull
  public final ImageViewFullySizable uscoArchiveBookmarkGridItemThumbnail;

  @NonNull
  public final RelativeLayout uscoArchiveBookmarkGridItemThumbnailContainer;

  @NonNull
  public final MaterialTextView uscoArchiveBookmarkGridItemTitle;

  private UscoViewBookmarkArchiveGridItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout uscoArchiveBookmarkGridItemContainer,
      @NonNull ImageViewFullySizable uscoArchiveBookmarkGridItemThumbnail,
      @NonNull RelativeLayout uscoArchiveBookmarkGridItemThumbnailContainer,
      @NonNull MaterialTextView uscoArchiveBookmarkGridItemTitle) {
    this.rootView = rootView;
    this.uscoArchiveBookmarkGridItemContainer = uscoArchiveBookmarkGridItemContainer;
    this.uscoArchiveBookmarkGridItemThumbnail = uscoArchiveBookmarkGridItemThumbnail;
    this.uscoArchiveBookmarkGridItemThumbnailContainer = uscoArchiveBookmarkGridItemThumbnailContainer;
    this.uscoArchiveBookmarkGridItemTitle = uscoArchiveBookmarkGridItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoViewBookmarkArchiveGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view: with no parent there are no parent layout params and nothing to
    // attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoViewBookmarkArchiveGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from parent
    // without adding the view. The add happens below only on request, and then parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.usco_view_bookmark_archive_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoViewBookmarkArchiveGridItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id set to
    // the first view that was not found. For example, if the thumbnail is found but the thumbnail
    // container is not, the error names the container's id and the title is never searched for.
    missingId: {
      LinearLayout uscoArchiveBookmarkGridItemContainer = (LinearLayout) rootView;

      id = R.id.usco_archive_bookmark_grid_item_thumbnail;
      ImageViewFullySizable uscoArchiveBookmarkGridItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (uscoArchiveBookmarkGridItemThumbnail == null) {
        break missingId;
      }

      id = R.id.usco_archive_bookmark_grid_item_thumbnail_container;
      RelativeLayout uscoArchiveBookmarkGridItemThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (uscoArchiveBookmarkGridItemThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.usco_archive_bookmark_grid_item_title;
      MaterialTextView uscoArchiveBookmarkGridItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (uscoArchiveBookmarkGridItemTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new UscoViewBookmarkArchiveGridItemBinding((LinearLayout) rootView,
          uscoArchiveBookmarkGridItemContainer, uscoArchiveBookmarkGridItemThumbnail,
          uscoArchiveBookmarkGridItemThumbnailContainer, uscoArchiveBookmarkGridItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the full package:type/entry name, so the message ends with the
    // qualified name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
