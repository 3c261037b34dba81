/*
 * Wraps the abi_view_index_magazine_article_thumb_item layout, whose LinearLayout root holds an
 * ImageViewFullySizable and a text label. inflate parses the layout and calls bind, which resolves
 * the image first and the label second and then builds the binding. A missing child ends in a
 * NullPointerException carrying that child's resource name.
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
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable;
import com.google.android.material.textview.MaterialTextView;

public final class AbiViewIndexMagazineArticleThumbItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageViewFullySizable indexMagazineArticleThumbImage;

  @NonNull
  public final MaterialTextView indexMagazineArticleThumbLabel;

  private AbiViewIndexMagazineArticleThumbItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageViewFullySizable indexMagazineArticleThumbImage,
      @NonNull MaterialTextView indexMagazineArticleThumbLabel) {
    this.rootView = rootView;
    this.indexMagazineArticleThumbImage = indexMagazineArticleThumbImage;
    this.indexMagazineArticleThumbLabel = indexMagazineArticleThumbLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiViewIndexMagazineArticleThumbItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiViewIndexMagazineArticleThumbItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater pick layout params that suit the parent,
    // and addView below then attaches the root once.
    View root = inflater.inflate(R.layout.abi_view_index_magazine_article_thumb_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiViewIndexMagazineArticleThumbItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.index_magazine_article_thumb_image;
      // Typed as ImageViewFullySizable, so a view of another class under this id fails the cast
      // instead of taking the missing-view path.
      ImageViewFullySizable indexMagazineArticleThumbImage = ViewBindings.findChildViewById(rootView, id);
      if (indexMagazineArticleThumbImage == null) {
        break missingId;
      }

      id = R.id.index_magazine_article_thumb_label;
      MaterialTextView indexMagazineArticleThumbLabel = ViewBindings.findChildViewById(rootView, id);
      if (indexMagazineArticleThumbLabel == null) {
        break missingId;
      }

      // Requires a LinearLayout root, and a different root type throws ClassCastException after
      // both children are found.
      return new AbiViewIndexMagazineArticleThumbItemBinding((LinearLayout) rootView,
          indexMagazineArticleThumbImage, indexMagazineArticleThumbLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
