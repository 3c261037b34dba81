/*
 * View binding for the right-page user-content layout. inflate always inflates unattached, adds
 * the root to the parent when asked, and passes it to bind. bind looks up each required child by
 * id. On the first child not found, bind throws a NullPointerException naming that id's resource
 * instead of returning a binding. The binding keeps the root and the two indicator image views as
 * final fields.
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

/**
 * Binds R.layout.vdk_view_reader_rightpage_user_content, the right page twin of the left page
 * layout. The root is a LinearLayout, and both indicator images are required.
 */
public final class VdkViewReaderRightpageUserContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bookmarkIndicatorRight;

  @NonNull
  public final ImageView noteIndicatorRight;

  private VdkViewReaderRightpageUserContentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bookmarkIndicatorRight, @NonNull ImageView noteIndicatorRight) {
    this.rootView = rootView;
    this.bookmarkIndicatorRight = bookmarkIndicatorRight;
    this.noteIndicatorRight = noteIndicatorRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkViewReaderRightpageUserContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkViewReaderRightpageUserContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here, so bind gets the layout
    // root. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.vdk_view_reader_rightpage_user_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkViewReaderRightpageUserContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.bookmark_indicator_right;
      // findChildViewById searches the views below the root and returns null when none has the id.
      ImageView bookmarkIndicatorRight = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIndicatorRight == null) {
        break missingId;
      }

      // id is set before each lookup, so the report names the view that failed.
      id = R.id.note_indicator_right;
      ImageView noteIndicatorRight = ViewBindings.findChildViewById(rootView, id);
      if (noteIndicatorRight == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new VdkViewReaderRightpageUserContentBinding((LinearLayout) rootView,
          bookmarkIndicatorRight, noteIndicatorRight);
    }
    // getResourceName gives the full resource name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
