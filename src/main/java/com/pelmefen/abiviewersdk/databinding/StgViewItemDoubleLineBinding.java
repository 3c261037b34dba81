/*
 * Wraps the stg_view_item_double_line layout, a row with an icon, a title, a subtitle and a label
 * container, in an object whose fields give typed access to those views. inflate builds the tree
 * from the layout and hands it to bind, and bind can also be called on a tree built elsewhere.
 * bind finds four children by id and then reuses the root itself as the main container, so
 * getRoot() and mainContainerItemDoubleLine return the same object. If a child is missing, bind
 * throws a NullPointerException naming its resource id instead of returning a partial binding.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class StgViewItemDoubleLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerItemDoubleLineLabel;

  @NonNull
  public final ImageView itemDoubleLineIcon;

  @NonNull
  public final MaterialTextView itemDoubleLineSubtitle;

  @NonNull
  public final MaterialTextView itemDoubleLineTitle;

  /**
   * The same object as rootView, because bind fills both from the one root view.
   */
  @NonNull
  public final LinearLayout mainContainerItemDoubleLine;

  private StgViewItemDoubleLineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerItemDoubleLineLabel, @NonNull ImageView itemDoubleLineIcon,
      @NonNull MaterialTextView itemDoubleLineSubtitle,
      @NonNull MaterialTextView itemDoubleLineTitle,
      @NonNull LinearLayout mainContainerItemDoubleLine) {
    this.rootView = rootView;
    this.containerItemDoubleLineLabel = containerItemDoubleLineLabel;
    this.itemDoubleLineIcon = itemDoubleLineIcon;
    this.itemDoubleLineSubtitle = itemDoubleLineSubtitle;
    this.itemDoubleLineTitle = itemDoubleLineTitle;
    this.mainContainerItemDoubleLine = mainContainerItemDoubleLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StgViewItemDoubleLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StgViewItemDoubleLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so parent's layout parameters apply. A true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.stg_view_item_double_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StgViewItemDoubleLineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null result breaks to the throw after this block, skipping the return, so the first
    // missing view in lookup order is the one reported.
    missingId: {
      id = R.id.container_item_double_line_label;
      LinearLayout containerItemDoubleLineLabel = ViewBindings.findChildViewById(rootView, id);
      if (containerItemDoubleLineLabel == null) {
        break missingId;
      }

      id = R.id.item_double_line_icon;
      ImageView itemDoubleLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemDoubleLineIcon == null) {
        break missingId;
      }

      id = R.id.item_double_line_subtitle;
      MaterialTextView itemDoubleLineSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemDoubleLineSubtitle == null) {
        break missingId;
      }

      id = R.id.item_double_line_title;
      MaterialTextView itemDoubleLineTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemDoubleLineTitle == null) {
        break missingId;
      }

      // The main container needs no lookup because it is the root. This cast, and the one in the
      // constructor call, throw ClassCastException if the root is not a LinearLayout.
      LinearLayout mainContainerItemDoubleLine = (LinearLayout) rootView;

      return new StgViewItemDoubleLineBinding((LinearLayout) rootView, containerItemDoubleLineLabel,
          itemDoubleLineIcon, itemDoubleLineSubtitle, itemDoubleLineTitle,
          mainContainerItemDoubleLine);
    }
    // Converts the id of the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
