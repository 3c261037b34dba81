/*
 * Wraps the inflated note-screen layout, whose root is a RelativeLayout, and exposes two required
 * children: an included app bar held through RdAppbarLayoutBinding, and a FrameLayout. Both
 * inflate overloads end in bind, which looks up each child by id in a fixed order. It then either
 * builds a holder whose fields never change or throws on the first id it cannot find.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class VdkActivityNoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RdAppbarLayoutBinding appBarLayout;

  @NonNull
  public final FrameLayout frameLayout;

  private VdkActivityNoteBinding(@NonNull RelativeLayout rootView,
      @NonNull RdAppbarLayoutBinding appBarLayout, @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params while attaching stays
    // under this method's control; when attachToParent is true, parent must be non-null for
    // addView to work.
    View root = inflater.inflate(R.layout.vdk_activity_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityNoteBinding bind(@NonNull View rootView) {
    // id holds the child looked up last; it is reported if that child is missing.
    int id;
    // Any missing child breaks out of this labelled block, which skips the constructor and lands
    // on the error path. For example, if app_bar_layout is present but frame_layout is absent, the
    // message names frame_layout.
    missingId: {
      View appBarLayout;
      id = R.id.app_bar_layout;
      appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      RdAppbarLayoutBinding binding_appBarLayout = RdAppbarLayoutBinding.bind(appBarLayout);

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      return new VdkActivityNoteBinding((RelativeLayout) rootView, binding_appBarLayout,
          frameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
