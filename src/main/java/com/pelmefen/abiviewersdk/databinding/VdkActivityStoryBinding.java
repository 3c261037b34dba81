/*
 * Binds the story layout, whose root is a RelativeLayout holding a RelativeLayout ad container and
 * an included app bar. The app bar is exposed through StrAppbarLayoutBinding as toolbar. Both
 * inflate overloads end in bind, which finds the container, then the app bar, and builds the
 * holder only if both are present.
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

public final class VdkActivityStoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerStoryAdview;

  @NonNull
  public final StrAppbarLayoutBinding toolbar;

  private VdkActivityStoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerStoryAdview, @NonNull StrAppbarLayoutBinding toolbar) {
    this.rootView = rootView;
    this.containerStoryAdview = containerStoryAdview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view by itself; attachment happens only through the addView
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.vdk_activity_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityStoryBinding bind(@NonNull View rootView) {
    // id holds the child looked up last; it is reported if that child is missing.
    int id;
    missingId: {
      id = R.id.container_story_adview;
      RelativeLayout containerStoryAdview = ViewBindings.findChildViewById(rootView, id);
      if (containerStoryAdview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar child is fetched as a plain View and passed to StrAppbarLayoutBinding.bind, so
      // any exception raised while binding its inner views propagates from here.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      StrAppbarLayoutBinding binding_toolbar = StrAppbarLayoutBinding.bind(toolbar);

      // The root is cast to RelativeLayout only after both lookups pass, so a root of the wrong
      // type throws ClassCastException rather than the missing-view error.
      return new VdkActivityStoryBinding((RelativeLayout) rootView, containerStoryAdview,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
