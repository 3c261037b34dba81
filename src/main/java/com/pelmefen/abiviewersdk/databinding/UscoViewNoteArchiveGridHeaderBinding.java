/*
 * Wraps the note archive grid header layout, whose one required view is the header title. inflate
 * builds the tree and always ends in bind, which finds the title under the root and keeps both
 * references.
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

public final class UscoViewNoteArchiveGridHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView uscoArchiveNoteGridItemHeaderTitle;

  private UscoViewNoteArchiveGridHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView uscoArchiveNoteGridItemHeaderTitle) {
    this.rootView = rootView;
    this.uscoArchiveNoteGridItemHeaderTitle = uscoArchiveNoteGridItemHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoViewNoteArchiveGridHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoViewNoteArchiveGridHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is added to it only when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.usco_view_note_archive_grid_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoViewNoteArchiveGridHeaderBinding bind(@NonNull View rootView) {
    // There is only one lookup, so a missing title throws at once, and the message carries the
    // resource name of this id.
    int id = R.id.usco_archive_note_grid_item_header_title;
    MaterialTextView uscoArchiveNoteGridItemHeaderTitle = ViewBindings.findChildViewById(rootView, id);
    if (uscoArchiveNoteGridItemHeaderTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }
    // The root is cast to LinearLayout and fails with ClassCastException if the layout root has
    // another type.
    return new UscoViewNoteArchiveGridHeaderBinding((LinearLayout) rootView,
        uscoArchiveNoteGridItemHeaderTitle);
  }
}
