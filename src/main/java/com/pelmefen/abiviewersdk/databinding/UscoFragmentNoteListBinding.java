/*
 * Binds the usco_fragment_note_list layout, whose root is itself a RecyclerView. bind does no
 * child lookup: it exposes the root twice, as rootView for getRoot and as the public recyclerView
 * field, so both refer to the same object.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class UscoFragmentNoteListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private UscoFragmentNoteListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoFragmentNoteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoFragmentNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the RecyclerView itself, which is all bind accepts.
    View root = inflater.inflate(R.layout.usco_fragment_note_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoFragmentNoteListBinding bind(@NonNull View rootView) {
    // A null would pass the casts below, since casting null never throws, and would produce a
    // binding with null fields; this check rejects it first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the root of the tree is not a RecyclerView.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new UscoFragmentNoteListBinding((RecyclerView) rootView, recyclerView);
  }
}
