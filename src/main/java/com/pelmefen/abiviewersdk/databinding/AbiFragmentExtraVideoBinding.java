/*
 * Binds a video layout made of a LinearLayout root and one required ExoPlayer PlayerView. Both
 * inflate overloads build the tree and pass it to bind, which finds the player view once and
 * stores it. The caller can then attach a player to that field; if the view is absent, bind throws
 * naming its id.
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
import com.google.android.exoplayer2.ui.PlayerView;

public final class AbiFragmentExtraVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The on-screen player surface from the ExoPlayer UI library; the binding only exposes it and
   * does not create or attach a player.
   */
  @NonNull
  public final PlayerView simpleExoplayerviewVideo;

  private AbiFragmentExtraVideoBinding(@NonNull LinearLayout rootView,
      @NonNull PlayerView simpleExoplayerviewVideo) {
    this.rootView = rootView;
    this.simpleExoplayerviewVideo = simpleExoplayerviewVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiFragmentExtraVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiFragmentExtraVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here. A true attachToParent attaches it in the next
    // step and needs a non-null parent.
    View root = inflater.inflate(R.layout.abi_fragment_extra_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiFragmentExtraVideoBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that failed the lookup.
    int id;
    // The only check is simple_exoplayerview_video, so any failure reports that id.
    missingId: {
      id = R.id.simple_exoplayerview_video;
      PlayerView simpleExoplayerviewVideo = ViewBindings.findChildViewById(rootView, id);
      if (simpleExoplayerviewVideo == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AbiFragmentExtraVideoBinding((LinearLayout) rootView, simpleExoplayerviewVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
