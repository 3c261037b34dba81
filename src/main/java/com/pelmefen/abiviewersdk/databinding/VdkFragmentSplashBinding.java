/*
 * Binds the splash fragment layout, a RelativeLayout root with two ImageViews, a main logo and a
 * powered-by logo. inflate creates the views and hands the root to bind. bind checks
 * logo_poweredby and then splash_logo, constructing the holder only if both exist. Otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class VdkFragmentSplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logoPoweredby;

  @NonNull
  public final ImageView splashLogo;

  private VdkFragmentSplashBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView logoPoweredby, @NonNull ImageView splashLogo) {
    this.rootView = rootView;
    this.logoPoweredby = logoPoweredby;
    this.splashLogo = splashLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkFragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkFragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only. Attaching happens in the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkFragmentSplashBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookup order decides which id is reported: logo_poweredby is checked before splash_logo.
      id = R.id.logo_poweredby;
      ImageView logoPoweredby = ViewBindings.findChildViewById(rootView, id);
      if (logoPoweredby == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new VdkFragmentSplashBinding((RelativeLayout) rootView, logoPoweredby, splashLogo);
    }
    // Reached only through a break, so id is the first id whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
