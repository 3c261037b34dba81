/*
 * Wraps the subscriptions activity layout, a RelativeLayout holding an app bar, a toolbar and a
 * frame layout, so callers reach those views through typed fields. Both inflate overloads end in
 * bind, which looks up each required child and fails on the first one missing. Only when all three
 * are found is the holder built, so every public field is non-null once a binding exists.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.appbar.AppBarLayout;

public final class VdkActivitySubscriptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout subscriptionFrameLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so a binding can only come from bind, after all three lookups have succeeded.
   */
  private VdkActivitySubscriptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout subscriptionFrameLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.subscriptionFrameLayout = subscriptionFrameLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivitySubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivitySubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root can take layout params from it, but attaching is left to
    // the next step. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_activity_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivitySubscriptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are absent the exception names
      // app_bar_layout first.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.subscription_frame_layout;
      FrameLayout subscriptionFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFrameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new VdkActivitySubscriptionsBinding((RelativeLayout) rootView, appBarLayout,
          subscriptionFrameLayout, toolbar);
    }
    // The id left in the variable is the one whose lookup failed. For example, with only the
    // toolbar absent this yields a name of the form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
