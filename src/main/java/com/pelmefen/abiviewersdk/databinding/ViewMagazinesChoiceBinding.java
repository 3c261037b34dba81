/*
 * View binding for the magazine choice layout. inflate builds the views from the layout, and bind
 * finds the required recycler inside an inflated root and holds it together with that root.
 * Callers reach the list through chooseRecycler and the layout through getRoot; the binding holds
 * views only, so it lives as long as they do.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

/**
 * Binds R.layout.view_magazines_choice: a LinearLayout root holding the required list of
 * magazines to choose from.
 */
public final class ViewMagazinesChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView chooseRecycler;

  private ViewMagazinesChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView chooseRecycler) {
    this.rootView = rootView;
    this.chooseRecycler = chooseRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMagazinesChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it gets no layout params from one and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMagazinesChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done here, so bind gets the layout
    // root. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_magazines_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so the required view is checked the same way whether the
    // root came from here or elsewhere.
    return bind(root);
  }

  @NonNull
  public static ViewMagazinesChoiceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // id is set before each lookup, so after the break it still names the view that was not found.
    missingId: {
      id = R.id.choose_recycler;
      RecyclerView chooseRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chooseRecycler == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewMagazinesChoiceBinding((LinearLayout) rootView, chooseRecycler);
    }
    // Reached only through the break; the id is turned into its resource name to make the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
