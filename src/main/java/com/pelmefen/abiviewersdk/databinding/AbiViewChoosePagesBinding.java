/*
 * Exposes the seven required views of the abi_view_choose_pages layout: two floating action
 * buttons, three text labels and two LinearLayout containers under a RelativeLayout root. inflate
 * builds the view tree and defers to bind. bind resolves every child by id and either returns a
 * fully populated binding or throws on the first id it cannot find. Every field is final and
 * checked before construction, so a caller holding an instance can use any field without a null
 * check.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

public final class AbiViewChoosePagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton choosePagFabLeft;

  @NonNull
  public final FloatingActionButton choosePagFabRight;

  @NonNull
  public final MaterialTextView choosePagLabel;

  @NonNull
  public final MaterialTextView choosePagLabelLeft;

  @NonNull
  public final MaterialTextView choosePagLabelRight;

  @NonNull
  public final LinearLayout containerLeftViews;

  @NonNull
  public final LinearLayout containerRightViews;

  private AbiViewChoosePagesBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton choosePagFabLeft,
      @NonNull FloatingActionButton choosePagFabRight,
      @NonNull MaterialTextView choosePagLabel, @NonNull MaterialTextView choosePagLabelLeft,
      @NonNull MaterialTextView choosePagLabelRight, @NonNull LinearLayout containerLeftViews,
      @NonNull LinearLayout containerRightViews) {
    this.rootView = rootView;
    this.choosePagFabLeft = choosePagFabLeft;
    this.choosePagFabRight = choosePagFabRight;
    this.choosePagLabel = choosePagLabel;
    this.choosePagLabelLeft = choosePagLabelLeft;
    this.choosePagLabelRight = choosePagLabelRight;
    this.containerLeftViews = containerLeftViews;
    this.containerRightViews = containerRightViews;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiViewChoosePagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached, and the caller must add it somewhere before it can show.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiViewChoosePagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abi_view_choose_pages, parent, false);
    if (attachToParent) {
      // The root is attached only after inflation, so a parent passed with attachToParent false
      // still shapes the root's layout params without adding it. With true, the parent must not be
      // null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiViewChoosePagesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup overwrites id before the null test, so at the break id names the view that
      // failed. For example, a layout lacking choose_pag_label_left passes the first three checks
      // and throws with choose_pag_label_left.
      id = R.id.choose_pag_fab_left;
      FloatingActionButton choosePagFabLeft = ViewBindings.findChildViewById(rootView, id);
      if (choosePagFabLeft == null) {
        break missingId;
      }

      id = R.id.choose_pag_fab_right;
      FloatingActionButton choosePagFabRight = ViewBindings.findChildViewById(rootView, id);
      if (choosePagFabRight == null) {
        break missingId;
      }

      id = R.id.choose_pag_label;
      MaterialTextView choosePagLabel = ViewBindings.findChildViewById(rootView, id);
      if (choosePagLabel == null) {
        break missingId;
      }

      id = R.id.choose_pag_label_left;
      MaterialTextView choosePagLabelLeft = ViewBindings.findChildViewById(rootView, id);
      if (choosePagLabelLeft == null) {
        break missingId;
      }

      id = R.id.choose_pag_label_right;
      MaterialTextView choosePagLabelRight = ViewBindings.findChildViewById(rootView, id);
      if (choosePagLabelRight == null) {
        break missingId;
      }

      id = R.id.container_left_views;
      LinearLayout containerLeftViews = ViewBindings.findChildViewById(rootView, id);
      if (containerLeftViews == null) {
        break missingId;
      }

      id = R.id.container_right_views;
      LinearLayout containerRightViews = ViewBindings.findChildViewById(rootView, id);
      if (containerRightViews == null) {
        break missingId;
      }

      return new AbiViewChoosePagesBinding((RelativeLayout) rootView, choosePagFabLeft,
          choosePagFabRight, choosePagLabel, choosePagLabelLeft, choosePagLabelRight,
          containerLeftViews, containerRightViews);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name for the
    // message. This call throws Resources.NotFoundException if the id is not known to the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
