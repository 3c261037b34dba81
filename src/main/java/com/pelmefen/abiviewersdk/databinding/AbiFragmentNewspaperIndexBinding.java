/*
 * Binds a newspaper index layout with a LinearLayout root and three required children: an articles
 * list, a divider view, and a sections list. Both inflate overloads build the tree and pass it to
 * bind. bind finds the articles list, the divider and the sections list in that order, then
 * returns a binding with all three set; otherwise it throws naming the first one missing.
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

public final class AbiFragmentNewspaperIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView articlesRecyclerview;

  /**
   * A plain View, so the binding exposes it only to show, hide or style it and assumes no more
   * specific type.
   */
  @NonNull
  public final View sectionsDivider;

  @NonNull
  public final RecyclerView sectionsRecyclerview;

  /**
   * Private, so a binding exists only after all three children have been found; none of its fields
   * is null.
   */
  private AbiFragmentNewspaperIndexBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView articlesRecyclerview, @NonNull View sectionsDivider,
      @NonNull RecyclerView sectionsRecyclerview) {
    this.rootView = rootView;
    this.articlesRecyclerview = articlesRecyclerview;
    this.sectionsDivider = sectionsDivider;
    this.sectionsRecyclerview = sectionsRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiFragmentNewspaperIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiFragmentNewspaperIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. A true attachToParent adds the root in the next
    // step, so the parent must then be non-null.
    View root = inflater.inflate(R.layout.abi_fragment_newspaper_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiFragmentNewspaperIndexBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that failed the lookup.
    int id;
    // The lookup order decides which id is reported. If the articles list exists but both the
    // divider and the sections list are missing, id stops at R.id.sections_divider and the
    // sections list is never checked.
    missingId: {
      id = R.id.articles_recyclerview;
      RecyclerView articlesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecyclerview == null) {
        break missingId;
      }

      id = R.id.sections_divider;
      View sectionsDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionsDivider == null) {
        break missingId;
      }

      id = R.id.sections_recyclerview;
      RecyclerView sectionsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (sectionsRecyclerview == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new AbiFragmentNewspaperIndexBinding((LinearLayout) rootView, articlesRecyclerview,
          sectionsDivider, sectionsRecyclerview);
    }
    // Converts the failing id into its resource name, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
