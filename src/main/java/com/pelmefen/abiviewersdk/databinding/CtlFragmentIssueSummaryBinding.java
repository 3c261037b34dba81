/*
 * Typed holder for an issue summary screen that exposes one WebView under a RelativeLayout root.
 * inflate produces the view either detached or attached to parent. bind either returns the holder
 * or throws a NullPointerException naming ctl_issue_summary_webview.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class CtlFragmentIssueSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView ctlIssueSummaryWebview;

  private CtlFragmentIssueSummaryBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView ctlIssueSummaryWebview) {
    this.rootView = rootView;
    this.ctlIssueSummaryWebview = ctlIssueSummaryWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtlFragmentIssueSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and a false flag mean no attachment and no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlFragmentIssueSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ctl_fragment_issue_summary, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlFragmentIssueSummaryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ctl_issue_summary_webview;
      // The WebView may be nested at any depth below the root, but the root itself is not checked.
      WebView ctlIssueSummaryWebview = ViewBindings.findChildViewById(rootView, id);
      if (ctlIssueSummaryWebview == null) {
        break missingId;
      }

      // Cast to RelativeLayout; binding any other root type throws ClassCastException.
      return new CtlFragmentIssueSummaryBinding((RelativeLayout) rootView, ctlIssueSummaryWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
