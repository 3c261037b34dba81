/*
 * Holds typed references to the views of the str_view_settings layout, so callers can reach the
 * day and night mode icons, the two font size buttons and the discrete font size slider without
 * repeated lookups. A caller either inflates the layout through one of the inflate overloads,
 * which hand the new tree to bind, or passes an already inflated tree straight to bind. bind looks
 * up each child by resource ID and throws a NullPointerException naming the first required view it
 * cannot find. Otherwise it builds the binding, whose fields are final and whose getRoot returns
 * the top LinearLayout.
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
import com.pelmefen.abiviewersdk.ui.view.discreteSeekBar.DiscreteSeekBar;

public final class StrViewSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null whenever bind found no child with this ID, so callers must check it before touching the
   * font size container.
   */
  @Nullable
  public final LinearLayout containerFontSize;

  @NonNull
  public final ImageView dayMode;

  @NonNull
  public final ImageView fontSizeDecrease;

  @NonNull
  public final ImageView fontSizeIncrease;

  @NonNull
  public final DiscreteSeekBar fontSizeSlider;

  @NonNull
  public final ImageView nightMode;

  /**
   * Refers to the same LinearLayout as rootView, not to a child; bind casts the root once for each
   * of the two fields.
   */
  @NonNull
  public final LinearLayout strMainContainer;

  private StrViewSettingsBinding(@NonNull LinearLayout rootView,
      @Nullable LinearLayout containerFontSize, @NonNull ImageView dayMode,
      @NonNull ImageView fontSizeDecrease, @NonNull ImageView fontSizeIncrease,
      @NonNull DiscreteSeekBar fontSizeSlider, @NonNull ImageView nightMode,
      @NonNull LinearLayout strMainContainer) {
    this.rootView = rootView;
    this.containerFontSize = containerFontSize;
    this.dayMode = dayMode;
    this.fontSizeDecrease = fontSizeDecrease;
    this.fontSizeIncrease = fontSizeIncrease;
    this.fontSizeSlider = fontSizeSlider;
    this.nightMode = nightMode;
    this.strMainContainer = strMainContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StrViewSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StrViewSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root; with true it
    // would return parent, and bind would then search and cast the wrong view. The parent still
    // supplies layout params when it is non-null.
    View root = inflater.inflate(R.layout.str_view_settings, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StrViewSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed required lookup records its ID and breaks out of this labeled block, so only the
    // first missing view is reported. Reaching the return means every required view was found.
    missingId: {
      // Optional view: may be absent from the layout.
      LinearLayout containerFontSize = ViewBindings.findChildViewById(rootView, R.id.container_font_size);

      ImageView dayMode = ViewBindings.findChildViewById(rootView, R.id.day_mode);
      if (dayMode == null) {
        id = R.id.day_mode;
        break missingId;
      }

      ImageView fontSizeDecrease = ViewBindings.findChildViewById(rootView, R.id.font_size_decrease);
      if (fontSizeDecrease == null) {
        id = R.id.font_size_decrease;
        break missingId;
      }

      ImageView fontSizeIncrease = ViewBindings.findChildViewById(rootView, R.id.font_size_increase);
      if (fontSizeIncrease == null) {
        id = R.id.font_size_increase;
        break missingId;
      }

      DiscreteSeekBar fontSizeSlider = ViewBindings.findChildViewById(rootView, R.id.font_size_slider);
      if (fontSizeSlider == null) {
        id = R.id.font_size_slider;
        break missingId;
      }

      ImageView nightMode = ViewBindings.findChildViewById(rootView, R.id.night_mode);
      if (nightMode == null) {
        id = R.id.night_mode;
        break missingId;
      }

      // The root itself is the main container, so it is cast rather than searched for; a root that
      // is not a LinearLayout fails here with ClassCastException.
      LinearLayout strMainContainer = (LinearLayout) rootView;

      return new StrViewSettingsBinding((LinearLayout) rootView, containerFontSize, dayMode,
          fontSizeDecrease, fontSizeIncrease, fontSizeSlider, nightMode, strMainContainer);
    }
    // Converts the numeric ID into its full resource name in package:type/entry form, so the
    // exception message names the missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
