/*
 * View binding for the action bar choice layout. inflate inflates unattached, adds the root to the
 * parent only when asked, and calls bind. bind looks up the title and the label container in order
 * and reuses the root as mainContainer. The first missing child ends in a NullPointerException
 * naming its resource, so every field of a returned binding is set.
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

/**
 * Binds R.layout.view_action_bar_choice, the action bar view naming the chosen magazine. The
 * LinearLayout root is also exposed as mainContainer.
 */
public final class ViewActionBarChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView actionbarTitle;

  @NonNull
  public final LinearLayout labelContainer;

  @NonNull
  public final LinearLayout mainContainer;

  private ViewActionBarChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView actionbarTitle, @NonNull LinearLayout labelContainer,
      @NonNull LinearLayout mainContainer) {
    this.rootView = rootView;
    this.actionbarTitle = actionbarTitle;
    this.labelContainer = labelContainer;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionBarChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params come only from the layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActionBarChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here, so bind gets the layout
    // root. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_action_bar_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionBarChoiceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.actionbar_title;
      // findChildViewById returns null when no view below the root has this id.
      MaterialTextView actionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle == null) {
        break missingId;
      }

      // id is reassigned before this lookup, so a failure here reports the label container and not
      // the title.
      id = R.id.label_container;
      LinearLayout labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      // The root itself is mainContainer, so both fields refer to the same view.
      LinearLayout mainContainer = (LinearLayout) rootView;

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewActionBarChoiceBinding((LinearLayout) rootView, actionbarTitle,
          labelContainer, mainContainer);
    }
    // Reached only by break; id holds the id of the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
