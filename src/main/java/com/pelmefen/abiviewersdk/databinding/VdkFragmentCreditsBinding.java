/*
 * Binds the credits fragment layout, a RelativeLayout root with a footer LinearLayout and a logo
 * ImageView, to typed fields. inflate creates the views from the layout resource and always calls
 * bind. bind searches the root for the two ids in turn and builds the holder only when both are
 * present, otherwise it throws with the missing id's resource name.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class VdkFragmentCreditsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout creditsFooter;

  @NonNull
  public final ImageView logoVp;

  private VdkFragmentCreditsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout creditsFooter, @NonNull ImageView logoVp) {
    this.rootView = rootView;
    this.creditsFooter = creditsFooter;
    this.logoVp = logoVp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkFragmentCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkFragmentCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not done by the inflater: the parent only supplies layout params here. When
    // attachToParent is true, the parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.vdk_fragment_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkFragmentCreditsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The footer is checked before the logo, so if both are missing the message names
      // credits_footer.
      id = R.id.credits_footer;
      LinearLayout creditsFooter = ViewBindings.findChildViewById(rootView, id);
      if (creditsFooter == null) {
        break missingId;
      }

      id = R.id.logo_vp;
      ImageView logoVp = ViewBindings.findChildViewById(rootView, id);
      if (logoVp == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so the layout's top element must be that type.
      return new VdkFragmentCreditsBinding((RelativeLayout) rootView, creditsFooter, logoVp);
    }
    // Resolving the name turns the numeric id into a readable one such as package:id/logo_vp for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
