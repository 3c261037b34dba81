/*
 * Binds a dialog-style layout whose root is a LinearLayout and which holds seven required
 * children: a button container, a label container, three text views used as negative, neutral and
 * positive buttons, and the subtitle and title text views. Both inflate overloads build the tree
 * and pass it to bind. bind resolves every child once, in a fixed order, and either returns a
 * binding with every field filled or throws for the first child it cannot find.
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
import com.google.android.material.textview.MaterialTextView;

public final class AbiBaseFloatingfullscreenFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container for the three button text views below; the binding only exposes it and sets no
   * layout on it.
   */
  @NonNull
  public final RelativeLayout containerBtn;

  @NonNull
  public final LinearLayout containerLabels;

  /**
   * The three dialog buttons are MaterialTextView instances, not Button widgets, so click handling
   * has to be attached by the caller.
   */
  @NonNull
  public final MaterialTextView negativeDialogBtn;

  @NonNull
  public final MaterialTextView neutralDialogBtn;

  @NonNull
  public final MaterialTextView positiveDialogBtn;

  @NonNull
  public final MaterialTextView subtitleDialog;

  @NonNull
  public final MaterialTextView titleDialog;

  /**
   * Private, so instances come only from bind, after every child has been found; no field of a
   * returned binding is ever null.
   */
  private AbiBaseFloatingfullscreenFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout containerBtn, @NonNull LinearLayout containerLabels,
      @NonNull MaterialTextView negativeDialogBtn, @NonNull MaterialTextView neutralDialogBtn,
      @NonNull MaterialTextView positiveDialogBtn, @NonNull MaterialTextView subtitleDialog,
      @NonNull MaterialTextView titleDialog) {
    this.rootView = rootView;
    this.containerBtn = containerBtn;
    this.containerLabels = containerLabels;
    this.negativeDialogBtn = negativeDialogBtn;
    this.neutralDialogBtn = neutralDialogBtn;
    this.positiveDialogBtn = positiveDialogBtn;
    this.subtitleDialog = subtitleDialog;
    this.titleDialog = titleDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiBaseFloatingfullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiBaseFloatingfullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. Attaching happens in the next step, so a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.abi_base_floatingfullscreen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiBaseFloatingfullscreenFragmentBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that failed the lookup.
    int id;
    // The lookup order fixes which failure is reported. If neutral_dialog_btn and title_dialog are
    // both missing, the loop stops at neutral_dialog_btn, so only that id is named and
    // title_dialog is never checked.
    missingId: {
      id = R.id.container_btn;
      RelativeLayout containerBtn = ViewBindings.findChildViewById(rootView, id);
      if (containerBtn == null) {
        break missingId;
      }

      id = R.id.container_labels;
      LinearLayout containerLabels = ViewBindings.findChildViewById(rootView, id);
      if (containerLabels == null) {
        break missingId;
      }

      id = R.id.negative_dialog_btn;
      MaterialTextView negativeDialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeDialogBtn == null) {
        break missingId;
      }

      id = R.id.neutral_dialog_btn;
      MaterialTextView neutralDialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (neutralDialogBtn == null) {
        break missingId;
      }

      id = R.id.positive_dialog_btn;
      MaterialTextView positiveDialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveDialogBtn == null) {
        break missingId;
      }

      id = R.id.subtitle_dialog;
      MaterialTextView subtitleDialog = ViewBindings.findChildViewById(rootView, id);
      if (subtitleDialog == null) {
        break missingId;
      }

      id = R.id.title_dialog;
      MaterialTextView titleDialog = ViewBindings.findChildViewById(rootView, id);
      if (titleDialog == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new AbiBaseFloatingfullscreenFragmentBinding((LinearLayout) rootView, containerBtn,
          containerLabels, negativeDialogBtn, neutralDialogBtn, positiveDialogBtn, subtitleDialog,
          titleDialog);
    }
    // Converts the failing id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
