/*
 * Wraps the usco_fragment_bookmark_archive layout, exposing a MaterialTextView label and a
 * RecyclerView under a RelativeLayout root. The two inflate overloads build the tree and hand it
 * to bind. bind resolves the label first and the list second, and throws a NullPointerException
 * with the resource name of whichever it cannot find first. Because both views are required, a
 * binding that was built successfully has non-null fields.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class UscoFragmentBookmarkArchiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView uscoArchiveBookmarkNoBookmarkLabel;

  @NonNull
  public final RecyclerView uscoArchiveBookmarkRecyclerView;

  private UscoFragmentBookmarkArchiveBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView uscoArchiveBookmarkNoBookmarkLabel,
      @NonNull RecyclerView uscoArchiveBookmarkRecyclerView) {
    this.rootView = rootView;
    this.uscoArchiveBookmarkNoBookmarkLabel = uscoArchiveBookmarkNoBookmarkLabel;
    this.uscoArchiveBookmarkRecyclerView = uscoArchiveBookmarkRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoFragmentBookmarkArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no container to produce LayoutParams
    // from, so whoever later adds the root to a view group supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoFragmentBookmarkArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view this layout's own root, which bind then casts
    // to RelativeLayout.
    View root = inflater.inflate(R.layout.usco_fragment_bookmark_archive, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoFragmentBookmarkArchiveBinding bind(@NonNull View rootView) {
    int id;
    // A missing label stops the search before the recycler view is looked up, so one error message
    // reports at most one ID.
    missingId: {
      MaterialTextView uscoArchiveBookmarkNoBookmarkLabel = ViewBindings.findChildViewById(rootView, R.id.usco_archive_bookmark_no_bookmark_label);
      if (uscoArchiveBookmarkNoBookmarkLabel == null) {
        id = R.id.usco_archive_bookmark_no_bookmark_label;
        break missingId;
      }

      RecyclerView uscoArchiveBookmarkRecyclerView = ViewBindings.findChildViewById(rootView, R.id.usco_archive_bookmark_recycler_view);
      if (uscoArchiveBookmarkRecyclerView == null) {
        id = R.id.usco_archive_bookmark_recycler_view;
        break missingId;
      }

      return new UscoFragmentBookmarkArchiveBinding((RelativeLayout) rootView,
          uscoArchiveBookmarkNoBookmarkLabel, uscoArchiveBookmarkRecyclerView);
    }
    // The recorded ID is resolved to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
