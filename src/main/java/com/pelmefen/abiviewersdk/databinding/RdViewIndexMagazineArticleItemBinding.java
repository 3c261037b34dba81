/*
 * Binds a magazine index article item: a RelativeLayout root with author, teaser and title text
 * views plus a SnappyRecyclerView. inflate builds the tree, optionally adds it to a parent, and
 * passes it to bind. bind looks up the four children in a fixed order and builds the binding only
 * when all are present. Code holding the binding reads the final public fields, and getRoot gives
 * the root.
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

public final class RdViewIndexMagazineArticleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView indexMagazineArticleAuthor;

  @NonNull
  public final SnappyRecyclerView indexMagazineArticleRecyclerView;

  @NonNull
  public final MaterialTextView indexMagazineArticleTeaser;

  @NonNull
  public final MaterialTextView rdArticleTitle;

  private RdViewIndexMagazineArticleItemBinding(@NonNull RelativeLayout rootView,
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
  public static RdViewIndexMagazineArticleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes have no parent to resolve against, so the
    // root carries no layout params until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RdViewIndexMagazineArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the item root. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.rd_view_index_magazine_article_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RdViewIndexMagazineArticleItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order is author, recycler view, teaser, then title. If both the teaser and the
      // title are missing, id holds the teaser's id when the block is left, so only the teaser is
      // reported.
      id = R.id.index_magazine_article_author;
      MaterialTextView indexMagazineArticleAuthor = ViewBindings.findChildViewById(rootView, id);
      if (indexMagazineArticleAuthor == null) {
        break missingId;
      }

      id = R.id.index_magazine_article_recycler_view;
      // The target type is taken from this assignment. A view with this id that is not a
      // SnappyRecyclerView throws ClassCastException rather than being treated as missing.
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

      // The root is cast only after all four lookups succeed. A root that is not a RelativeLayout
      // throws ClassCastException here.
      return new RdViewIndexMagazineArticleItemBinding((RelativeLayout) rootView,
          indexMagazineArticleAuthor, indexMagazineArticleRecyclerView, indexMagazineArticleTeaser,
          rdArticleTitle);
    }
    // The message uses the resource name of the id left by the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
