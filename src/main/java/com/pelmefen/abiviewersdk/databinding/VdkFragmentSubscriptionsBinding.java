/*
 * Binds the subscriptions fragment layout, whose root is a ScrollView holding one LinearLayout for
 * active subscriptions and one for available ones. Both inflate overloads end in bind. bind looks
 * up the two containers and builds the holder only when both are found, otherwise it throws with
 * the missing id's name. Because the fields are LinearLayouts, callers can add rows to each
 * container directly, and the ScrollView scrolls them together.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class VdkFragmentSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout subscriptionsActiveContainer;

  @NonNull
  public final LinearLayout subscriptionsAvailableContainer;

  private VdkFragmentSubscriptionsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout subscriptionsActiveContainer,
      @NonNull LinearLayout subscriptionsAvailableContainer) {
    this.rootView = rootView;
    this.subscriptionsActiveContainer = subscriptionsActiveContainer;
    this.subscriptionsAvailableContainer = subscriptionsAvailableContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkFragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkFragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for layout params and never attaches. When attachToParent
    // is true, addView below attaches the root, so the parent must not be null.
    View root = inflater.inflate(R.layout.vdk_fragment_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkFragmentSubscriptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The active container is checked first, so when both are missing the exception names
      // subscriptions_active_container.
      id = R.id.subscriptions_active_container;
      LinearLayout subscriptionsActiveContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionsActiveContainer == null) {
        break missingId;
      }

      id = R.id.subscriptions_available_container;
      LinearLayout subscriptionsAvailableContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionsAvailableContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView.
      return new VdkFragmentSubscriptionsBinding((ScrollView) rootView, subscriptionsActiveContainer,
          subscriptionsAvailableContainer);
    }
    // For instance, with only the available container absent, the message ends with a name of the
    // form package:id/subscriptions_available_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
