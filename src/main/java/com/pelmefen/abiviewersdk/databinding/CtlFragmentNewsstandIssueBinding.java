/*
 * Typed holder for an issue list screen: a loading view, a RecyclerView and a no-issues label, all
 * under a RelativeLayout root. A single bind call either yields all three views or throws before
 * the holder exists. bind checks them in a fixed order, and the exception names the first missing
 * id.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class CtlFragmentNewsstandIssueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as LinearLayout, so if the layout changes this view's class, this field must change too,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout ctlNewsstandMagazineLoadingView;

  @NonNull
  public final RecyclerView ctlNewsstandMagazineRecyclerView;

  @NonNull
  public final MaterialTextView ctlNewsstandNoIssuesLabel;

  private CtlFragmentNewsstandIssueBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ctlNewsstandMagazineLoadingView,
      @NonNull RecyclerView ctlNewsstandMagazineRecyclerView,
      @NonNull MaterialTextView ctlNewsstandNoIssuesLabel) {
    this.rootView = rootView;
    this.ctlNewsstandMagazineLoadingView = ctlNewsstandMagazineLoadingView;
    this.ctlNewsstandMagazineRecyclerView = ctlNewsstandMagazineRecyclerView;
    this.ctlNewsstandNoIssuesLabel = ctlNewsstandNoIssuesLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtlFragmentNewsstandIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlFragmentNewsstandIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated layout, not parent, because attachToRoot is passed as false and
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.ctl_fragment_newsstand_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlFragmentNewsstandIssueBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run in this order: loading view, recycler view, label. For example, with only the
    // label missing, the first two lookups succeed and the message names
    // ctl_newsstand_no_issues_label.
    missingId: {
      id = R.id.ctl_newsstand_magazine_loading_view;
      LinearLayout ctlNewsstandMagazineLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineLoadingView == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_recycler_view;
      RecyclerView ctlNewsstandMagazineRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineRecyclerView == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_no_issues_label;
      MaterialTextView ctlNewsstandNoIssuesLabel = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandNoIssuesLabel == null) {
        break missingId;
      }

      // Built only after all three lookups return non-null, so each public field is non-null as
      // annotated.
      return new CtlFragmentNewsstandIssueBinding((RelativeLayout) rootView,
          ctlNewsstandMagazineLoadingView, ctlNewsstandMagazineRecyclerView,
          ctlNewsstandNoIssuesLabel);
    }
    // getResourceName yields the full package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
