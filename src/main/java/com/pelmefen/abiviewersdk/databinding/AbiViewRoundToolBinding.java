/*
 * Binds the two views of the abi_view_round_tool layout inside a caller's container rather than
 * under a root of its own. inflate adds the layout's content directly into the given parent and
 * binds the parent. As a result getRoot returns that parent, not a view from the layout.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

public final class AbiViewRoundToolBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingActionButton rdToolFab;

  @NonNull
  public final MaterialTextView rdToolLabel;

  private AbiViewRoundToolBinding(@NonNull View rootView,
      @NonNull FloatingActionButton rdToolFab, @NonNull MaterialTextView rdToolLabel) {
    this.rootView = rootView;
    this.rdToolFab = rdToolFab;
    this.rdToolLabel = rdToolLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiViewRoundToolBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the @NonNull annotation alone does not stop a null at run time;
    // the message is just the parameter name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, and its return value is ignored. The lookups
    // then search every child of parent, so these ids must be found somewhere beneath it.
    inflater.inflate(R.layout.abi_view_round_tool, parent);
    return bind(parent);
  }

  @NonNull
  public static AbiViewRoundToolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rd_tool_fab;
      FloatingActionButton rdToolFab = ViewBindings.findChildViewById(rootView, id);
      if (rdToolFab == null) {
        break missingId;
      }

      id = R.id.rd_tool_label;
      MaterialTextView rdToolLabel = ViewBindings.findChildViewById(rootView, id);
      if (rdToolLabel == null) {
        break missingId;
      }

      return new AbiViewRoundToolBinding(rootView, rdToolFab, rdToolLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
