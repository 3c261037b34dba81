/*
 * Binds an audio layout made of a RelativeLayout root and one required placeholder view. The
 * placeholder's id belongs to the ExoPlayer library's resource class, not to this SDK's own. Both
 * inflate overloads pass the built tree to bind, which finds the placeholder once or throws naming
 * its id.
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

public final class AbiFragmentExtraAudioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as a plain View, so the binding fixes no concrete widget type for the placeholder.
   */
  @NonNull
  public final View exoControllerPlaceholder;

  private AbiFragmentExtraAudioBinding(@NonNull RelativeLayout rootView,
      @NonNull View exoControllerPlaceholder) {
    this.rootView = rootView;
    this.exoControllerPlaceholder = exoControllerPlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiFragmentExtraAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiFragmentExtraAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here. A true attachToParent adds it in the next step
    // and so requires a non-null parent.
    View root = inflater.inflate(R.layout.abi_fragment_extra_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiFragmentExtraAudioBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that failed the lookup.
    int id;
    missingId: {
      // The placeholder id is defined in the ExoPlayer library's R class, so the layout must use
      // that library's id, not one from this SDK, for the lookup to succeed.
      id = com.google.android.exoplayer2.R.id.exo_controller_placeholder;
      View exoControllerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoControllerPlaceholder == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AbiFragmentExtraAudioBinding((RelativeLayout) rootView, exoControllerPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
