/*
 * Binds the main reader layout, whose root is a RelativeLayout. It exposes five required children:
 * an ad container, left-page and right-page indicator views that are each wrapped in their own
 * nested binding, a PageChooserView and a SliderView. Both inflate overloads end in bind, which
 * checks the children in declaration order and stops at the first missing one. On success each
 * field is set once and never changes, so one binding instance stays tied to one inflated view
 * tree.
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
import com.pelmefen.abiviewersdk.reader.reader.PageChooserView;
import com.pelmefen.abiviewersdk.reader.slider.SliderView;

public final class VdkActivityReaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerReaderAdview;

  @NonNull
  public final VdkViewReaderLeftpageUserContentBinding leftpageUserContentIndicators;

  @NonNull
  public final PageChooserView readerPageChooserView;

  @NonNull
  public final VdkViewReaderRightpageUserContentBinding rightpageUserContentIndicators;

  @NonNull
  public final SliderView sliderView;

  private VdkActivityReaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerReaderAdview,
      @NonNull VdkViewReaderLeftpageUserContentBinding leftpageUserContentIndicators,
      @NonNull PageChooserView readerPageChooserView,
      @NonNull VdkViewReaderRightpageUserContentBinding rightpageUserContentIndicators,
      @NonNull SliderView sliderView) {
    this.rootView = rootView;
    this.containerReaderAdview = containerReaderAdview;
    this.leftpageUserContentIndicators = leftpageUserContentIndicators;
    this.readerPageChooserView = readerPageChooserView;
    this.rightpageUserContentIndicators = rightpageUserContentIndicators;
    this.sliderView = sliderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is built unattached, so its layout params come from parent without it joining
    // parent; the addView below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_activity_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityReaderBinding bind(@NonNull View rootView) {
    // id holds the child looked up last; it is reported if that child is missing.
    int id;
    // Lookups run in this order: ad container, left indicators, page chooser, right indicators,
    // slider. If a layout lacks both the page chooser and the slider, only
    // reader_page_chooser_view is reported, because the block exits at the first null.
    missingId: {
      id = R.id.container_reader_adview;
      RelativeLayout containerReaderAdview = ViewBindings.findChildViewById(rootView, id);
      if (containerReaderAdview == null) {
        break missingId;
      }

      id = R.id.leftpage_user_content_indicators;
      View leftpageUserContentIndicators = ViewBindings.findChildViewById(rootView, id);
      if (leftpageUserContentIndicators == null) {
        break missingId;
      }
      // The indicator child is bound through its own binding class, so callers reach its inner
      // views through that object; any exception thrown inside that nested bind leaves this method
      // unchanged.
      VdkViewReaderLeftpageUserContentBinding binding_leftpageUserContentIndicators = VdkViewReaderLeftpageUserContentBinding.bind(leftpageUserContentIndicators);

      id = R.id.reader_page_chooser_view;
      PageChooserView readerPageChooserView = ViewBindings.findChildViewById(rootView, id);
      if (readerPageChooserView == null) {
        break missingId;
      }

      id = R.id.rightpage_user_content_indicators;
      View rightpageUserContentIndicators = ViewBindings.findChildViewById(rootView, id);
      if (rightpageUserContentIndicators == null) {
        break missingId;
      }
      VdkViewReaderRightpageUserContentBinding binding_rightpageUserContentIndicators = VdkViewReaderRightpageUserContentBinding.bind(rightpageUserContentIndicators);

      id = R.id.slider_view;
      SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a root of another type fails with
      // ClassCastException after all five child lookups have already succeeded.
      return new VdkActivityReaderBinding((RelativeLayout) rootView, containerReaderAdview,
          binding_leftpageUserContentIndicators, readerPageChooserView,
          binding_rightpageUserContentIndicators, sliderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
