/*
 * Gives typed access to the highlight container and the title text of one story index item, built
 * from the str_view_story_index_item layout. inflate creates the view tree, optionally adds it to
 * a parent and then delegates to bind. bind resolves both children by ID and throws a
 * NullPointerException naming the first one that is absent. The root is cast to RelativeLayout, so
 * binding a tree whose root is another type fails with ClassCastException.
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
import com.google.android.material.textview.MaterialTextView;

public final class StrViewStoryIndexItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout stStoryItemHighlight;

  @NonNull
  public final MaterialTextView stStoryTitle;

  private StrViewStoryIndexItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout stStoryItemHighlight, @NonNull MaterialTextView stStoryTitle) {
    this.rootView = rootView;
    this.stStoryItemHighlight = stStoryItemHighlight;
    this.stStoryTitle = stStoryTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StrViewStoryIndexItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StrViewStoryIndexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the item's own root; attaching happens separately below, so
    // bind never receives the parent.
    View root = inflater.inflate(R.layout.str_view_story_index_item, parent, false);
    // A true flag with a null parent makes the addView call throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StrViewStoryIndexItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run highlight first, then title, so a layout missing both reports only the highlight
    // ID.
    missingId: {
      RelativeLayout stStoryItemHighlight = ViewBindings.findChildViewById(rootView, R.id.st_story_item_highlight);
      if (stStoryItemHighlight == null) {
        id = R.id.st_story_item_highlight;
        break missingId;
      }

      MaterialTextView stStoryTitle = ViewBindings.findChildViewById(rootView, R.id.st_story_title);
      if (stStoryTitle == null) {
        id = R.id.st_story_title;
        break missingId;
      }

      return new StrViewStoryIndexItemBinding((RelativeLayout) rootView, stStoryItemHighlight,
          stStoryTitle);
    }
    // Resolves the recorded ID to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
