/*
 * Typed holder for the magazine choice screen, pairing an AppBarLayout with two nested bindings
 * for sub-layouts. bind finds each sub-layout's root by id and delegates to that layout's own
 * bind, so failures inside a sub-layout surface from the nested bind rather than from here. The
 * overall root must be a RelativeLayout for the final cast.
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
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityChoiceMagazineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Nested binding whose root is the view with id magazine_choice; that view's children are
   * reached through this binding.
   */
  @NonNull
  public final ViewMagazinesChoiceBinding magazineChoice;

  @NonNull
  public final VdkToolbarBinding toolbar;

  private ActivityChoiceMagazineBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ViewMagazinesChoiceBinding magazineChoice,
      @NonNull VdkToolbarBinding toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.magazineChoice = magazineChoice;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoiceMagazineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoiceMagazineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_choice_magazine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoiceMagazineBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.magazine_choice;
      // Looked up as a plain View because only the sub-layout's root is needed here; its typed
      // children are resolved by ViewMagazinesChoiceBinding.bind.
      View magazineChoice = ViewBindings.findChildViewById(rootView, id);
      if (magazineChoice == null) {
        break missingId;
      }
      // Runs before the toolbar is looked up, so any exception from this nested bind stops the
      // method before the toolbar is checked.
      ViewMagazinesChoiceBinding binding_magazineChoice = ViewMagazinesChoiceBinding.bind(magazineChoice);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Same pattern as above: the toolbar's own children are bound by VdkToolbarBinding.bind.
      VdkToolbarBinding binding_toolbar = VdkToolbarBinding.bind(toolbar);

      return new ActivityChoiceMagazineBinding((RelativeLayout) rootView, appBarLayout,
          binding_magazineChoice, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
