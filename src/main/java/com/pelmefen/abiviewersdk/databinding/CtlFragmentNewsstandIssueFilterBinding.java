/*
 * Holds typed references to the views of the issue filter layout: a RelativeLayout root with a
 * date-selection container and label, plus an included issue layout wrapped in its own binding.
 * Both inflate overloads build the tree from the layout resource and pass its root to bind. bind
 * looks up each required child by id in a fixed order and builds the holder only when all are
 * found. Every field is final, and getRoot returns the same view the holder was bound to.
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
import com.google.android.material.textview.MaterialTextView;

public final class CtlFragmentNewsstandIssueFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a view but the binding of the included layout; its getRoot is the child found under
   * content_layout.
   */
  @NonNull
  public final CtlFragmentNewsstandIssueBinding contentLayout;

  @NonNull
  public final RelativeLayout selectDateContainer;

  @NonNull
  public final MaterialTextView selectDateLabel;

  private CtlFragmentNewsstandIssueFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull CtlFragmentNewsstandIssueBinding contentLayout,
      @NonNull RelativeLayout selectDateContainer, @NonNull MaterialTextView selectDateLabel) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.selectDateContainer = selectDateContainer;
    this.selectDateLabel = selectDateLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtlFragmentNewsstandIssueFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlFragmentNewsstandIssueFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout params from it
    // without adding the view; addView below then attaches it once, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ctl_fragment_newsstand_issue_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlFragmentNewsstandIssueFilterBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id and throws below.
    int id;
    missingId: {
      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before the remaining lookups
      // run.
      CtlFragmentNewsstandIssueBinding binding_contentLayout = CtlFragmentNewsstandIssueBinding.bind(contentLayout);

      id = R.id.select_date_container;
      RelativeLayout selectDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectDateContainer == null) {
        break missingId;
      }

      id = R.id.select_date_label;
      MaterialTextView selectDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectDateLabel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type fails here with
      // a ClassCastException.
      return new CtlFragmentNewsstandIssueFilterBinding((RelativeLayout) rootView,
          binding_contentLayout, selectDateContainer, selectDateLabel);
    }
    // Turns the numeric id of the failed lookup into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
