/*
 * Binds the catalog drawer login layout, a LinearLayout root containing one MaterialTextView.
 * inflate builds the tree and delegates to bind. bind looks up login_text_view and either builds
 * the holder or throws a NullPointerException naming that id. The text view field is final, so it
 * stays tied to this inflated tree.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class VdkViewCatalogDrawerLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView loginTextView;

  private VdkViewCatalogDrawerLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView loginTextView) {
    this.rootView = rootView;
    this.loginTextView = loginTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkViewCatalogDrawerLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkViewCatalogDrawerLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params, and addView attaches the root when
    // requested. That step needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_view_catalog_drawer_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkViewCatalogDrawerLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The only lookup, so a failure always reports login_text_view.
      id = R.id.login_text_view;
      MaterialTextView loginTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginTextView == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws.
      return new VdkViewCatalogDrawerLoginBinding((LinearLayout) rootView, loginTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
