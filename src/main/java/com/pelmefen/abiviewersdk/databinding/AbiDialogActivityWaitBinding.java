/*
 * Binds a waiting-screen layout made of a RelativeLayout root and one required progress bar. The
 * inflate overloads build the tree and hand it to bind, which finds the progress bar once, keeps
 * it in a public final field, and throws if it is absent.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class AbiDialogActivityWaitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held in a final field so callers can show, hide or update the progress bar without looking it
   * up again.
   */
  @NonNull
  public final ProgressBar newsstandProgress;

  private AbiDialogActivityWaitBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar newsstandProgress) {
    this.rootView = rootView;
    this.newsstandProgress = newsstandProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiDialogActivityWaitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiDialogActivityWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here. A true attachToParent adds it in the next step,
    // so the parent must then be non-null.
    View root = inflater.inflate(R.layout.abi_dialog_activity_wait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiDialogActivityWaitBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that failed the lookup.
    int id;
    // The only required child is newsstandProgress; if it is missing, id still names it when
    // control leaves the block.
    missingId: {
      id = R.id.newsstandProgress;
      ProgressBar newsstandProgress = ViewBindings.findChildViewById(rootView, id);
      if (newsstandProgress == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AbiDialogActivityWaitBinding((RelativeLayout) rootView, newsstandProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
