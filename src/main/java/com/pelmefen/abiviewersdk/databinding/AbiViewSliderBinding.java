/*
 * Binds the slider layout to a typed holder that exposes its RecyclerView. inflate adds the
 * layout's views straight into a required parent and then binds that parent, so the parent itself
 * becomes the root that getRoot returns.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class AbiViewSliderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView sliderRecyclerView;

  private AbiViewSliderBinding(@NonNull View rootView,
      @NonNull RecyclerView sliderRecyclerView) {
    this.rootView = rootView;
    this.sliderRecyclerView = sliderRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiViewSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail here with the message "parent" rather than
    // inside the inflater; unlike the other bindings, there is no overload without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.abi_view_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static AbiViewSliderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.slider_recycler_view;
      // findChildViewById searches below rootView and never matches rootView itself, so the
      // RecyclerView must be one of the parent's descendants.
      RecyclerView sliderRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sliderRecyclerView == null) {
        break missingId;
      }

      return new AbiViewSliderBinding(rootView, sliderRecyclerView);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
