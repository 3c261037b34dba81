/*
 * Typed holder for one slider item: an image, a label and an overflow container inside a
 * RelativeLayout root. inflate always inflates detached and attaches the result to parent only
 * when asked. It then hands the root to bind, which looks up each child by id in a fixed order and
 * throws, naming the first one that is missing.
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

public final class AbiViewSliderItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView rdSliderItemImageView;

  @NonNull
  public final MaterialTextView rdSliderItemLabel;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot()
   * return the same object.
   */
  @NonNull
  public final RelativeLayout rdSliderItemMainContainer;

  @NonNull
  public final RelativeLayout rdSliderItemOverflow;

  private AbiViewSliderItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView rdSliderItemImageView, @NonNull MaterialTextView rdSliderItemLabel,
      @NonNull RelativeLayout rdSliderItemMainContainer,
      @NonNull RelativeLayout rdSliderItemOverflow) {
    this.rootView = rootView;
    this.rdSliderItemImageView = rdSliderItemImageView;
    this.rdSliderItemLabel = rdSliderItemLabel;
    this.rdSliderItemMainContainer = rdSliderItemMainContainer;
    this.rdSliderItemOverflow = rdSliderItemOverflow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiViewSliderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiViewSliderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params. Adding the view by
    // hand afterwards keeps the returned root the item view rather than parent.
    View root = inflater.inflate(R.layout.abi_view_slider_item, parent, false);
    // Passing true with a null parent throws a NullPointerException here, after inflation has
    // already run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiViewSliderItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rd_slider_item_image_view;
      ImageView rdSliderItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (rdSliderItemImageView == null) {
        break missingId;
      }

      id = R.id.rd_slider_item_label;
      MaterialTextView rdSliderItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (rdSliderItemLabel == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a RelativeLayout throws
      // ClassCastException here, before the overflow check runs.
      RelativeLayout rdSliderItemMainContainer = (RelativeLayout) rootView;

      id = R.id.rd_slider_item_overflow;
      RelativeLayout rdSliderItemOverflow = ViewBindings.findChildViewById(rootView, id);
      if (rdSliderItemOverflow == null) {
        break missingId;
      }

      return new AbiViewSliderItemBinding((RelativeLayout) rootView, rdSliderItemImageView,
          rdSliderItemLabel, rdSliderItemMainContainer, rdSliderItemOverflow);
    }
    // id still holds the value assigned just before the failed lookup. For example, if the label
    // is missing, the message names rd_slider_item_label and the overflow is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
