/*
 * Holds typed references to the four views of the abi_search_stories_item layout, which the
 * inflate methods parse and pass to bind. bind checks each required child id in turn and stops at
 * the first one that is absent, reporting it through a NullPointerException. Otherwise it builds
 * the binding, whose getRoot returns the same RelativeLayout that is stored as the container
 * field.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class AbiSearchStoriesItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView rdSearchArticlesItemArrowIcon;

  /**
   * This is the same object as rootView under its own name, and bind fills it by casting the root
   * rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout rdSearchArticlesItemContainer;

  @NonNull
  public final MaterialTextView rdSearchArticlesItemDescription;

  @NonNull
  public final MaterialTextView rdSearchArticlesItemTitle;

  private AbiSearchStoriesItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView rdSearchArticlesItemArrowIcon,
      @NonNull RelativeLayout rdSearchArticlesItemContainer,
      @NonNull MaterialTextView rdSearchArticlesItemDescription,
      @NonNull MaterialTextView rdSearchArticlesItemTitle) {
    this.rootView = rootView;
    this.rdSearchArticlesItemArrowIcon = rdSearchArticlesItemArrowIcon;
    this.rdSearchArticlesItemContainer = rdSearchArticlesItemContainer;
    this.rdSearchArticlesItemDescription = rdSearchArticlesItemDescription;
    this.rdSearchArticlesItemTitle = rdSearchArticlesItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiSearchStoriesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiSearchStoriesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false while still giving the parent lets the root get layout params
    // from that parent before the next step adds it, if it does.
    View root = inflater.inflate(R.layout.abi_search_stories_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiSearchStoriesItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing the exception names the
      // first. With no arrow icon, id still holds rd_search_articles_item_arrow_icon when the
      // break fires.
      id = R.id.rd_search_articles_item_arrow_icon;
      ImageView rdSearchArticlesItemArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (rdSearchArticlesItemArrowIcon == null) {
        break missingId;
      }

      // There is no lookup here because ViewBindings.findChildViewById searches only below the
      // view it is given. The root itself is therefore taken by a cast, which throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout rdSearchArticlesItemContainer = (RelativeLayout) rootView;

      id = R.id.rd_search_articles_item_description;
      MaterialTextView rdSearchArticlesItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (rdSearchArticlesItemDescription == null) {
        break missingId;
      }

      id = R.id.rd_search_articles_item_title;
      MaterialTextView rdSearchArticlesItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (rdSearchArticlesItemTitle == null) {
        break missingId;
      }

      return new AbiSearchStoriesItemBinding((RelativeLayout) rootView,
          rdSearchArticlesItemArrowIcon, rdSearchArticlesItemContainer,
          rdSearchArticlesItemDescription, rdSearchArticlesItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
