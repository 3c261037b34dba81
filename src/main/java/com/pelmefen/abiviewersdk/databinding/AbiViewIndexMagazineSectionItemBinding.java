/*
 * Gives typed access to the single title text view of the abi_view_index_magazine_section_item
 * layout. inflate parses the layout, optionally attaches it, and passes the root to bind. bind
 * finds the title by id and wraps it with the LinearLayout root, or throws if the title is absent.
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

public final class AbiViewIndexMagazineSectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView indexMagazineSectionTitle;

  private AbiViewIndexMagazineSectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView indexMagazineSectionTitle) {
    this.rootView = rootView;
    this.indexMagazineSectionTitle = indexMagazineSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiViewIndexMagazineSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiViewIndexMagazineSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView, so callers
    // that attach must supply the container.
    View root = inflater.inflate(R.layout.abi_view_index_magazine_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiViewIndexMagazineSectionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.index_magazine_section_title;
      // Returns null both when no child has this id and when the root is not a ViewGroup, and
      // either case takes the break.
      MaterialTextView indexMagazineSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (indexMagazineSectionTitle == null) {
        break missingId;
      }

      return new AbiViewIndexMagazineSectionItemBinding((LinearLayout) rootView,
          indexMagazineSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For a missing title, the message ends with the resource name of
    // index_magazine_section_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
