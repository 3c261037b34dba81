/*
 * Wraps the note archive grid item layout in typed fields for two label texts, a message text and
 * a thumbnail. inflate builds the tree from R.layout.usco_view_note_archive_grid_item and passes
 * the root to bind. bind resolves the four views in a fixed order and either returns an instance
 * holding them or throws naming the first one it could not find.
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
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable;
import com.google.android.material.textview.MaterialTextView;

public final class UscoViewNoteArchiveGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView uscoArchiveNoteGridItemGotoNoteLabel;

  @NonNull
  public final MaterialTextView uscoArchiveNoteGridItemGotoPageLabel;

  @NonNull
  public final MaterialTextView uscoArchiveNoteGridItemMessage;

  @NonNull
  public final ImageViewFullySizable uscoArchiveNoteGridItemThumbnail;

  private UscoViewNoteArchiveGridItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView uscoArchiveNoteGridItemGotoNoteLabel,
      @NonNull MaterialTextView uscoArchiveNoteGridItemGotoPageLabel,
      @NonNull MaterialTextView uscoArchiveNoteGridItemMessage,
      @NonNull ImageViewFullySizable uscoArchiveNoteGridItemThumbnail) {
    this.rootView = rootView;
    this.uscoArchiveNoteGridItemGotoNoteLabel = uscoArchiveNoteGridItemGotoNoteLabel;
    this.uscoArchiveNoteGridItemGotoPageLabel = uscoArchiveNoteGridItemGotoPageLabel;
    this.uscoArchiveNoteGridItemMessage = uscoArchiveNoteGridItemMessage;
    this.uscoArchiveNoteGridItemThumbnail = uscoArchiveNoteGridItemThumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoViewNoteArchiveGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoViewNoteArchiveGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params. Attaching is a separate step that needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.usco_view_note_archive_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoViewNoteArchiveGridItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The views are searched in the order gotoNote label, gotoPage label, message, thumbnail, and
    // id always holds the one being searched. If the message is missing, for instance, the
    // thumbnail is never searched, and the error names the message's id.
    missingId: {
      id = R.id.usco_archive_note_grid_item_gotoNote_label;
      MaterialTextView uscoArchiveNoteGridItemGotoNoteLabel = ViewBindings.findChildViewById(rootView, id);
      if (uscoArchiveNoteGridItemGotoNoteLabel == null) {
        break missingId;
      }

      id = R.id.usco_archive_note_grid_item_gotoPage_label;
      MaterialTextView uscoArchiveNoteGridItemGotoPageLabel = ViewBindings.findChildViewById(rootView, id);
      if (uscoArchiveNoteGridItemGotoPageLabel == null) {
        break missingId;
      }

      id = R.id.usco_archive_note_grid_item_message;
      MaterialTextView uscoArchiveNoteGridItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (uscoArchiveNoteGridItemMessage == null) {
        break missingId;
      }

      id = R.id.usco_archive_note_grid_item_thumbnail;
      ImageViewFullySizable uscoArchiveNoteGridItemThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (uscoArchiveNoteGridItemThumbnail == null) {
        break missingId;
      }

      // Unlike the bookmark item, this layout exposes no field for the root itself; it is
      // reachable only through getRoot. The cast needs the root to be a LinearLayout.
      return new UscoViewNoteArchiveGridItemBinding((LinearLayout) rootView,
          uscoArchiveNoteGridItemGotoNoteLabel, uscoArchiveNoteGridItemGotoPageLabel,
          uscoArchiveNoteGridItemMessage, uscoArchiveNoteGridItemThumbnail);
    }
    // id still holds the id of the failed lookup, because it is not changed between the break and
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
