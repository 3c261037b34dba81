/*
 * Wraps the views of the abi_search_stories_fragment layout. inflate parses the layout with
 * LayoutInflater and hands the root to bind. bind looks up the one required RecyclerView and
 * builds the binding, or throws an exception that names the missing id. The root must be a
 * RelativeLayout, because bind casts it.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class AbiSearchStoriesFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rdStoriesRecyclerview;

  private AbiSearchStoriesFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rdStoriesRecyclerview) {
    this.rootView = rootView;
    this.rdStoriesRecyclerview = rdStoriesRecyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiSearchStoriesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiSearchStoriesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.abi_search_stories_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiSearchStoriesFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labelled block skips the return and reaches the throw, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.rd_stories_recyclerview;
      RecyclerView rdStoriesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (rdStoriesRecyclerview == null) {
        break missingId;
      }

      return new AbiSearchStoriesFragmentBinding((RelativeLayout) rootView, rdStoriesRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
