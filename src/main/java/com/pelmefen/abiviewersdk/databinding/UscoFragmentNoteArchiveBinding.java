/*
 * Wraps the usco_fragment_note_archive layout, exposing a MaterialTextView label and a
 * RecyclerView under a RelativeLayout root. inflate creates the tree, adds it to parent only when
 * asked and delegates to bind. bind looks up the label and then the list, and on the first absent
 * view throws a NullPointerException carrying that view's resource name. Both fields are required,
 * so a returned binding never holds null.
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

public final class UscoFragmentNoteArchiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView uscoArchiveNotesNoNotesLabel;

  @NonNull
  public final RecyclerView uscoArchiveNotesRecyclerView;

  private UscoFragmentNoteArchiveBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView uscoArchiveNotesNoNotesLabel,
      @NonNull RecyclerView uscoArchiveNotesRecyclerView) {
    this.rootView = rootView;
    this.uscoArchiveNotesNoNotesLabel = uscoArchiveNotesNoNotesLabel;
    this.uscoArchiveNotesRecyclerView = uscoArchiveNotesRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoFragmentNoteArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into LayoutParams at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoFragmentNoteArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the result this layout's root, so bind can cast it to RelativeLayout.
    View root = inflater.inflate(R.layout.usco_fragment_note_archive, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoFragmentNoteArchiveBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error: a layout missing both views reports
    // usco_archive_notes_no_notes_label.
    missingId: {
      MaterialTextView uscoArchiveNotesNoNotesLabel = ViewBindings.findChildViewById(rootView, R.id.usco_archive_notes_no_notes_label);
      if (uscoArchiveNotesNoNotesLabel == null) {
        id = R.id.usco_archive_notes_no_notes_label;
        break missingId;
      }

      RecyclerView uscoArchiveNotesRecyclerView = ViewBindings.findChildViewById(rootView, R.id.usco_archive_notes_recycler_view);
      if (uscoArchiveNotesRecyclerView == null) {
        id = R.id.usco_archive_notes_recycler_view;
        break missingId;
      }

      return new UscoFragmentNoteArchiveBinding((RelativeLayout) rootView,
          uscoArchiveNotesNoNotesLabel, uscoArchiveNotesRecyclerView);
    }
    // Converts the failing ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
