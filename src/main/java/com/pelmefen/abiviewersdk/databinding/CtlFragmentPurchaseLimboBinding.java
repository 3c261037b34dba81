/*
 * Holds typed references to the views of the purchase limbo layout: gradient strips, a label
 * container, two text buttons, a panning view, a progress bar, a separator and an included
 * zoomable layout wrapped in its own binding. inflate creates the tree from the layout resource
 * and delegates to bind, which resolves the nine required ids one after another. It builds the
 * immutable holder only when each id is present. A missing id aborts the whole bind, so callers
 * get either every reference or none.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.ui.view.panningview.PanningView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Instances come only from bind, since the constructor is private; each public field is final and
 * non-null by construction.
 */
public final class CtlFragmentPurchaseLimboBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomGradientView;

  @NonNull
  public final LinearLayout containerLabels;

  /**
   * Binding of the included zoomable layout rather than a view; reach its root through its
   * getRoot.
   */
  @NonNull
  public final AbiZoomableViewBinding containerZoomableView;

  @NonNull
  public final MaterialTextView issueStateBtn;

  @NonNull
  public final MaterialTextView issueSubscriptionBtn;

  @NonNull
  public final PanningView panningView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout topGradientView;

  private CtlFragmentPurchaseLimboBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomGradientView, @NonNull LinearLayout containerLabels,
      @NonNull AbiZoomableViewBinding containerZoomableView,
      @NonNull MaterialTextView issueStateBtn, @NonNull MaterialTextView issueSubscriptionBtn,
      @NonNull PanningView panningView, @NonNull ProgressBar progress, @NonNull View separator,
      @NonNull LinearLayout topGradientView) {
    this.rootView = rootView;
    this.bottomGradientView = bottomGradientView;
    this.containerLabels = containerLabels;
    this.containerZoomableView = containerZoomableView;
    this.issueStateBtn = issueStateBtn;
    this.issueSubscriptionBtn = issueSubscriptionBtn;
    this.panningView = panningView;
    this.progress = progress;
    this.separator = separator;
    this.topGradientView = topGradientView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtlFragmentPurchaseLimboBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlFragmentPurchaseLimboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params can be derived; the view is attached below, once
    // and only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ctl_fragment_purchase_limbo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlFragmentPurchaseLimboBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id and throws below.
    int id;
    missingId: {
      id = R.id.bottom_gradient_view;
      LinearLayout bottomGradientView = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradientView == null) {
        break missingId;
      }

      id = R.id.container_labels;
      LinearLayout containerLabels = ViewBindings.findChildViewById(rootView, id);
      if (containerLabels == null) {
        break missingId;
      }

      id = R.id.container_zoomable_view;
      // Looked up as a plain View because the include's root is wrapped in its binding just below,
      // not stored directly.
      View containerZoomableView = ViewBindings.findChildViewById(rootView, id);
      if (containerZoomableView == null) {
        break missingId;
      }
      AbiZoomableViewBinding binding_containerZoomableView = AbiZoomableViewBinding.bind(containerZoomableView);

      id = R.id.issue_state_btn;
      MaterialTextView issueStateBtn = ViewBindings.findChildViewById(rootView, id);
      if (issueStateBtn == null) {
        break missingId;
      }

      id = R.id.issue_subscription_btn;
      MaterialTextView issueSubscriptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (issueSubscriptionBtn == null) {
        break missingId;
      }

      id = R.id.panning_view;
      PanningView panningView = ViewBindings.findChildViewById(rootView, id);
      if (panningView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.top_gradient_view;
      LinearLayout topGradientView = ViewBindings.findChildViewById(rootView, id);
      if (topGradientView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the field order; the
      // root must be a RelativeLayout or the cast throws.
      return new CtlFragmentPurchaseLimboBinding((RelativeLayout) rootView, bottomGradientView,
          containerLabels, binding_containerZoomableView, issueStateBtn, issueSubscriptionBtn,
          panningView, progress, separator, topGradientView);
    }
    // Only reached through a break, so id still holds the failed lookup; for example, if progress
    // is absent, the message names the progress id entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
