/*
 * Holds typed references to the layered views of a blur-gradient overlay under a RelativeLayout
 * root: a blur container, a center-top image view and three plain views named as gradient, dark
 * gradient and transparent layers. inflate builds the tree from its layout resource and passes the
 * root to bind. bind checks each of the five ids in declaration order and returns a holder only if
 * all are found. Nothing here sets images or colors; the holder just exposes the views for callers
 * to configure.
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
import com.pelmefen.abiviewersdk.ui.view.CenterTopImageView;

/**
 * Construction goes only through bind; the private constructor stores its arguments without checks
 * and relies on bind having rejected nulls.
 */
public final class CtlViewBlurGradientLayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout ctlNewsstandMagazineBlurContainer;

  @NonNull
  public final CenterTopImageView ctlNewsstandMagazineBlurredImage;

  /**
   * Typed as a plain View, so callers get only base View methods without a cast.
   */
  @NonNull
  public final View ctlNewsstandMagazineGradientDarkView;

  @NonNull
  public final View ctlNewsstandMagazineGradientView;

  @NonNull
  public final View ctlNewsstandMagazineTransparentLayer;

  private CtlViewBlurGradientLayerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout ctlNewsstandMagazineBlurContainer,
      @NonNull CenterTopImageView ctlNewsstandMagazineBlurredImage,
      @NonNull View ctlNewsstandMagazineGradientDarkView,
      @NonNull View ctlNewsstandMagazineGradientView,
      @NonNull View ctlNewsstandMagazineTransparentLayer) {
    this.rootView = rootView;
    this.ctlNewsstandMagazineBlurContainer = ctlNewsstandMagazineBlurContainer;
    this.ctlNewsstandMagazineBlurredImage = ctlNewsstandMagazineBlurredImage;
    this.ctlNewsstandMagazineGradientDarkView = ctlNewsstandMagazineGradientDarkView;
    this.ctlNewsstandMagazineGradientView = ctlNewsstandMagazineGradientView;
    this.ctlNewsstandMagazineTransparentLayer = ctlNewsstandMagazineTransparentLayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtlViewBlurGradientLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlViewBlurGradientLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params; attaching is a separate step, so it happens
    // at most once and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ctl_view_blur_gradient_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlViewBlurGradientLayerBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id and throws below.
    int id;
    missingId: {
      id = R.id.ctl_newsstand_magazine_blur_container;
      RelativeLayout ctlNewsstandMagazineBlurContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineBlurContainer == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_blurred_image;
      // The generic return of the lookup is inferred as CenterTopImageView, so a view of another
      // class under this id fails with a ClassCastException at this assignment.
      CenterTopImageView ctlNewsstandMagazineBlurredImage = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineBlurredImage == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_gradient_dark_view;
      View ctlNewsstandMagazineGradientDarkView = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineGradientDarkView == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_gradient_view;
      View ctlNewsstandMagazineGradientView = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineGradientView == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_transparent_layer;
      View ctlNewsstandMagazineTransparentLayer = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineTransparentLayer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new CtlViewBlurGradientLayerBinding((RelativeLayout) rootView,
          ctlNewsstandMagazineBlurContainer, ctlNewsstandMagazineBlurredImage,
          ctlNewsstandMagazineGradientDarkView, ctlNewsstandMagazineGradientView,
          ctlNewsstandMagazineTransparentLayer);
    }
    // id holds the last id tried, which is the missing one; getResourceName gives it in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
