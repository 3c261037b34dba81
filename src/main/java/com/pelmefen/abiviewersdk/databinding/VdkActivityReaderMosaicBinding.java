/*
 * Binds the mosaic reader layout, whose root is a CoordinatorLayout. That root is exposed twice,
 * through getRoot and through the coordinatorLayout field, along with an included app bar wrapped
 * in RdAppbarLayoutBinding under the name toolbar. Both inflate overloads end in bind, which casts
 * the root before any lookup and then requires the toolbar id.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class VdkActivityReaderMosaicBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RdAppbarLayoutBinding toolbar;

  private VdkActivityReaderMosaicBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RdAppbarLayoutBinding toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityReaderMosaicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityReaderMosaicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that attachToParent alone decides attachment; with
    // a true flag, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.vdk_activity_reader_mosaic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityReaderMosaicBinding bind(@NonNull View rootView) {
    // The root view itself is the coordinator layout.
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

    int id;
    // Because the cast above runs first, a root of another type fails with ClassCastException
    // before the toolbar is ever searched for.
    missingId: {
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The found view is bound as an included layout; any exception from that nested bind
      // propagates out of this method.
      RdAppbarLayoutBinding binding_toolbar = RdAppbarLayoutBinding.bind(toolbar);

      return new VdkActivityReaderMosaicBinding((CoordinatorLayout) rootView, coordinatorLayout,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
