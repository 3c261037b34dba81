/*
 * Binds the usco_fragment_note_list_item layout, whose entire content is one MaterialTextView
 * acting as its own root. bind only checks the root for null and casts it, storing the same object
 * as rootView and as textView. There is no child lookup, so there is no missing-view message here.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class UscoFragmentNoteListItemBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView textView;

  private UscoFragmentNoteListItemBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoFragmentNoteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoFragmentNoteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned view the text view itself, which bind must be able
    // to cast.
    View root = inflater.inflate(R.layout.usco_fragment_note_list_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoFragmentNoteListItemBinding bind(@NonNull View rootView) {
    // Casting null never throws, so without this check a null root would become a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    MaterialTextView textView = (MaterialTextView) rootView;

    return new UscoFragmentNoteListItemBinding((MaterialTextView) rootView, textView);
  }
}
