/*
 * Binds the reader-index layout, whose root is a LinearLayout holding a FrameLayout for contents
 * and an included app bar. The app bar is exposed through RdAppbarLayoutBinding under the field
 * name toolbar. Both inflate overloads end in bind, which finds the frame first and the app bar
 * second, and returns the holder only when both exist.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class VdkActivityReaderIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentsFrameLayout;

  @NonNull
  public final RdAppbarLayoutBinding toolbar;

  private VdkActivityReaderIndexBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentsFrameLayout, @NonNull RdAppbarLayoutBinding toolbar) {
    this.rootView = rootView;
    this.contentsFrameLayout = contentsFrameLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityReaderIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityReaderIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that attaching is decided by attachToParent alone; a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.vdk_activity_reader_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityReaderIndexBinding bind(@NonNull View rootView) {
    // id holds the child looked up last; it is reported if that child is missing.
    int id;
    missingId: {
      id = R.id.contents_frame_layout;
      FrameLayout contentsFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentsFrameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar id is fetched as a plain View and handed to RdAppbarLayoutBinding.bind, which
      // binds the children inside it. The field named toolbar therefore holds that binding, not a
      // Toolbar widget.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      RdAppbarLayoutBinding binding_toolbar = RdAppbarLayoutBinding.bind(toolbar);

      // The cast to LinearLayout runs only after both lookups pass, so a root of the wrong type
      // throws ClassCastException rather than the missing-view error.
      return new VdkActivityReaderIndexBinding((LinearLayout) rootView, contentsFrameLayout,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
