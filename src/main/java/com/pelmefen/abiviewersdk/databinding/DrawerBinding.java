/*
 * Binds the drawer layout against a caller-supplied ViewGroup that becomes the binding's root.
 * inflate adds the layout's content directly into that parent and then binds against the parent
 * itself. Two view stubs and a recycler view must all be found, or bind throws an error naming the
 * first one missing.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class DrawerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewStub containerFooter;

  @NonNull
  public final ViewStub containerHeader;

  @NonNull
  public final RecyclerView recyclerView;

  private DrawerBinding(@NonNull View rootView, @NonNull ViewStub containerFooter,
      @NonNull ViewStub containerHeader, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.containerFooter = containerFooter;
    this.containerHeader = containerHeader;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail here with the message "parent", before the
    // inflater is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent. That is why bind is called on
    // parent and not on the inflated result, so parent becomes the root that getRoot returns.
    inflater.inflate(R.layout.drawer, parent);
    return bind(parent);
  }

  @NonNull
  public static DrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order is footer, header, then recycler view. If both stubs are missing, only the footer is
      // reported.
      id = R.id.container_footer;
      ViewStub containerFooter = ViewBindings.findChildViewById(rootView, id);
      if (containerFooter == null) {
        break missingId;
      }

      id = R.id.container_header;
      ViewStub containerHeader = ViewBindings.findChildViewById(rootView, id);
      if (containerHeader == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView is stored without a cast, so a root of any View type is accepted.
      return new DrawerBinding(rootView, containerFooter, containerHeader, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
