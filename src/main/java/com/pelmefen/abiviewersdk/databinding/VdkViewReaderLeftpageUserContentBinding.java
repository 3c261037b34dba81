/*
 * Binds the left page user content layout, a LinearLayout root with a bookmark indicator and a
 * note indicator, both ImageViews. inflate creates the tree and calls bind. bind finds the
 * bookmark indicator, then the note indicator, and builds the holder only if both exist. Otherwise
 * it throws with the name of the first missing id.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class VdkViewReaderLeftpageUserContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookmarkIndicatorLeft;

  @NonNull
  public final ImageView noteIndicatorLeft;

  private VdkViewReaderLeftpageUserContentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookmarkIndicatorLeft, @NonNull ImageView noteIndicatorLeft) {
    this.rootView = rootView;
    this.bookmarkIndicatorLeft = bookmarkIndicatorLeft;
    this.noteIndicatorLeft = noteIndicatorLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkViewReaderLeftpageUserContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkViewReaderLeftpageUserContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from the parent but is not attached by the inflater. Attaching
    // is done below on request, so a true attachToParent with a null parent cannot work.
    View root = inflater.inflate(R.layout.vdk_view_reader_leftpage_user_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkViewReaderLeftpageUserContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The bookmark indicator is checked first, so when both are absent the message names
      // bookmark_indicator_left.
      id = R.id.bookmark_indicator_left;
      ImageView bookmarkIndicatorLeft = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIndicatorLeft == null) {
        break missingId;
      }

      id = R.id.note_indicator_left;
      ImageView noteIndicatorLeft = ViewBindings.findChildViewById(rootView, id);
      if (noteIndicatorLeft == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top view must be one.
      return new VdkViewReaderLeftpageUserContentBinding((LinearLayout) rootView, bookmarkIndicatorLeft,
          noteIndicatorLeft);
    }
    // id keeps the value of the failed lookup because the break skips the remaining assignments.
    // For example, a missing note indicator gives package:id/note_indicator_left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
