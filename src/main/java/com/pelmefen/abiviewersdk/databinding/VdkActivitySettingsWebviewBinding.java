/*
 * Wraps the inflated settings-webview layout and keeps its root as a plain View with no child
 * views bound; inflate builds the tree and bind only stores it.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class VdkActivitySettingsWebviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private VdkActivitySettingsWebviewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivitySettingsWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivitySettingsWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching the view; the addView below does that on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_activity_settings_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivitySettingsWebviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast is applied here, so a root of any View type is accepted.
    return new VdkActivitySettingsWebviewBinding(rootView);
  }
}
