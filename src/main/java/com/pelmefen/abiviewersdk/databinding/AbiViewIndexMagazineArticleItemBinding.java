/*
 * Binds the abi_view_index_magazine_article_item layout, giving direct access to its author,
 * teaser and title text views and to a SnappyRecyclerView placed among them. The two inflate
 * overloads parse the layout and route the root into bind. bind is also the entry point for a view
 * inflated elsewhere. It requires all four ids below a RelativeLayout root and fails with a
 * NullPointerException that names the first one absent.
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
import com.pelmefen.abiviewersdk.ui.view.recyclerview.SnappyRecyclerView;
import com.google.android.material.textview.MaterialTextView;

public final class AbiViewIndexMagazineArticleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView indexMagazineArticleAuthor;

  /**
   * Declared as the SnappyRecyclerView subtype, so the view in the layout must be that class or a
   * subclass, or the generic cast in the lookup fails with ClassCastException.
   */
  @NonNull
  public final SnappyRecyclerView indexMagazineArticleRecyclerView;

  @NonNull
  public final MaterialTextView indexMagazineArticleTeaser;

  @NonNull
  public final MaterialTextView rdArticleTitle;

  private AbiViewIndexMagazineArticleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView indexMagazineArticleAuthor,
      @NonNull SnappyRecyclerView indexMagazineArticleRecyclerView,
      @NonNull MaterialTextView indexMagazineArticleTeaser,
      @NonNull MaterialTextView rdArticleTitle) {
    this.rootView = rootView;
    this.indexMagazineArticleAuthor = indexMagazineArticleAuthor;
    this.indexMagazineArticleRecyclerView = indexMagazineArticleRecyclerView;
    this.indexMagazineArticleTeaser = indexMagazineArticleTeaser;
    this.rdArticleTitle = rdArticleTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiViewIndexMagazineArticleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiViewIndexMagazineArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abi_view_index_magazine_article_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiViewIndexMagazineArticleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.index_magazine_article_author;
      MaterialTextView indexMagazineArticleAuthor = ViewBindings.findChildViewById(rootView, id);
      if (indexMagazineArticleAuthor == null) {
        break missingId;
      }

      id = R.id.index_magazine_article_recycler_view;
      // The assignment casts whatever view carries this id, so a plain RecyclerView there throws
      // ClassCastException here rather than being reported as missing.
      SnappyRecyclerView indexMagazineArticleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (indexMagazineArticleRecyclerView == null) {
        break missingId;
      }

      id = R.id.index_magazine_article_teaser;
      MaterialTextView indexMagazineArticleTeaser = ViewBindings.findChildViewById(rootView, id);
      if (indexMagazineArticleTeaser == null) {
        break missingId;
      }

      id = R.id.rd_article_title;
      MaterialTextView rdArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (rdArticleTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast comes last, after all children are found, so a wrong root type
      // shows up only once every id lookup has passed.
      return new AbiViewIndexMagazineArticleItemBinding((RelativeLayout) rootView,
          indexMagazineArticleAuthor, indexMagazineArticleRecyclerView, indexMagazineArticleTeaser,
          rdArticleTitle);
    }
    // Reached only through a break; the message joins the fixed prefix with the resource name of
    // the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
