/*
 * Binds a newspaper index header whose LinearLayout root holds one article header text view.
 * inflate builds the tree and optionally attaches it to a parent before passing it to bind. bind
 * requires that text view and casts the root.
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
import com.google.android.material.textview.MaterialTextView;

public final class RdIndexNewspaperHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView rdIndexArticleHeader;

  private RdIndexNewspaperHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView rdIndexArticleHeader) {
    this.rootView = rootView;
    this.rdIndexArticleHeader = rdIndexArticleHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RdIndexNewspaperHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RdIndexNewspaperHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attachToRoot false so that bind receives the header root and not the parent. The
    // optional addView needs a non-null parent.
    View root = inflater.inflate(R.layout.rd_index_newspaper_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RdIndexNewspaperHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rd_index_article_header;
      // The result is assigned to MaterialTextView. A view with this id of another type throws
      // ClassCastException instead of counting as missing.
      MaterialTextView rdIndexArticleHeader = ViewBindings.findChildViewById(rootView, id);
      if (rdIndexArticleHeader == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException.
      return new RdIndexNewspaperHeaderBinding((LinearLayout) rootView, rdIndexArticleHeader);
    }
    // With one lookup, the reported id is always the article header's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
