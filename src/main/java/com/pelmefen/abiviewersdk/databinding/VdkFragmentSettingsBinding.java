/*
 * Binds the settings fragment layout, a LinearLayout root containing a RelativeLayout item
 * container and a RecyclerView. The inflate overloads create the tree from the layout resource and
 * delegate to bind. bind resolves both children by id, throws with the first missing id's name,
 * and otherwise builds a holder whose fields are all non-null. Callers typically set an adapter on
 * recyclerviewSettings through this holder rather than by searching the tree again.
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

public final class VdkFragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout itemsContainer;

  @NonNull
  public final RecyclerView recyclerviewSettings;

  private VdkFragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout itemsContainer, @NonNull RecyclerView recyclerviewSettings) {
    this.rootView = rootView;
    this.itemsContainer = itemsContainer;
    this.recyclerviewSettings = recyclerviewSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take layout params from it, while attaching is handled
    // separately below. A null parent is fine only while attachToParent is false.
    View root = inflater.inflate(R.layout.vdk_fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkFragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The container is checked first, so if both views are missing the error names
      // items_container.
      id = R.id.items_container;
      RelativeLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.recyclerview_settings;
      RecyclerView recyclerviewSettings = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewSettings == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new VdkFragmentSettingsBinding((LinearLayout) rootView, itemsContainer,
          recyclerviewSettings);
    }
    // The name comes from the root's resources, for example package:id/recyclerview_settings when
    // only the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
