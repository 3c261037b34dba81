/*
 * Typed holder for an alert layout that binds a single MaterialTextView under a LinearLayout root.
 * Callers inflate it either detached or attached to a parent. bind fails fast with the text view's
 * resource name if that view is absent.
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

public final class AlertMaxDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView alertMsg;

  private AlertMaxDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView alertMsg) {
    this.rootView = rootView;
    this.alertMsg = alertMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertMaxDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertMaxDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout params, because attachToRoot is false. The explicit
    // addView below does the attaching, which keeps the returned view the LinearLayout.
    View root = inflater.inflate(R.layout.alert_max_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertMaxDevicesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.alert_msg;
      // Only descendants of rootView are searched; a root that itself carried alert_msg would not
      // match.
      MaterialTextView alertMsg = ViewBindings.findChildViewById(rootView, id);
      if (alertMsg == null) {
        break missingId;
      }

      return new AlertMaxDevicesBinding((LinearLayout) rootView, alertMsg);
    }
    // Reached only through the break, so id always equals alert_msg here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
