/*
 * Binds the usco_view_bookmark_archive_grid_header layout, whose LinearLayout root contains one
 * MaterialTextView title. inflate creates the tree, optionally adds it to parent and passes it to
 * bind. bind finds the title by ID and either throws a NullPointerException naming that ID or
 * returns a binding holding the root and the title.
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

public final class UscoViewBookmarkArchiveGridHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView uscoArchiveBookmarkGridItemTitle;

  private UscoViewBookmarkArchiveGridHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView uscoArchiveBookmarkGridItemTitle) {
    this.rootView = rootView;
    this.uscoArchiveBookmarkGridItemTitle = uscoArchiveBookmarkGridItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoViewBookmarkArchiveGridHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoViewBookmarkArchiveGridHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the returned view is this LinearLayout root and
    // not the parent.
    View root = inflater.inflate(R.layout.usco_view_bookmark_archive_grid_header, parent, false);
    // A null parent with this flag set to true throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoViewBookmarkArchiveGridHeaderBinding bind(@NonNull View rootView) {
    // A single required view needs no labeled block; this ID serves both the lookup and the error
    // message.
    int id = R.id.usco_archive_bookmark_grid_item_title;
    MaterialTextView uscoArchiveBookmarkGridItemTitle = ViewBindings.findChildViewById(rootView, id);
    if (uscoArchiveBookmarkGridItemTitle == null) {
      // The ID is turned into its package:type/entry resource name so the exception identifies the
      // view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new UscoViewBookmarkArchiveGridHeaderBinding((LinearLayout) rootView,
        uscoArchiveBookmarkGridItemTitle);
  }
}
