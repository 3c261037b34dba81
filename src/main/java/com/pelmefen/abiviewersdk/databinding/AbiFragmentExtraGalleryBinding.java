/*
 * Binds a gallery layout with a RelativeLayout root and three required children: a caption text
 * view, a HackyViewPager for the pages, and a progress bar. The inflate overloads build the tree
 * and hand it to bind. bind finds caption, pager and progress in that order and returns only when
 * all three exist; otherwise it throws naming the first one missing.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.ui.view.zoomableview.HackyViewPager;
import com.google.android.material.textview.MaterialTextView;

public final class AbiFragmentExtraGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView galleryCaption;

  /**
   * Declared with the SDK's own pager class, so the layout must contain that exact type under this
   * id for the typed lookup to match.
   */
  @NonNull
  public final HackyViewPager galleryPager;

  @NonNull
  public final ProgressBar galleryProgress;

  /**
   * Private, so bindings exist only after bind has found all three children; the public fields are
   * therefore never null.
   */
  private AbiFragmentExtraGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView galleryCaption, @NonNull HackyViewPager galleryPager,
      @NonNull ProgressBar galleryProgress) {
    this.rootView = rootView;
    this.galleryCaption = galleryCaption;
    this.galleryPager = galleryPager;
    this.galleryProgress = galleryProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiFragmentExtraGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiFragmentExtraGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. A true attachToParent adds the root in the next
    // step, so the parent must then be non-null.
    View root = inflater.inflate(R.layout.abi_fragment_extra_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiFragmentExtraGalleryBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that failed the lookup.
    int id;
    // The order caption, pager, progress decides what is reported. For example, with the caption
    // present but the pager and progress both missing, id stops at R.id.gallery_pager and the
    // progress bar is never checked.
    missingId: {
      id = R.id.gallery_caption;
      MaterialTextView galleryCaption = ViewBindings.findChildViewById(rootView, id);
      if (galleryCaption == null) {
        break missingId;
      }

      id = R.id.gallery_pager;
      HackyViewPager galleryPager = ViewBindings.findChildViewById(rootView, id);
      if (galleryPager == null) {
        break missingId;
      }

      id = R.id.gallery_progress;
      ProgressBar galleryProgress = ViewBindings.findChildViewById(rootView, id);
      if (galleryProgress == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other type throws ClassCastException.
      return new AbiFragmentExtraGalleryBinding((RelativeLayout) rootView, galleryCaption,
          galleryPager, galleryProgress);
    }
    // Turns the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
