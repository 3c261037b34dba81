/*
 * Binds the str_view_next_prev_button layout: two LinearLayout containers for next and previous,
 * each with a title text view, under a LinearLayout root. inflate loads the layout and calls bind.
 * bind looks up the four children in the order next container, previous container, next title,
 * previous title. The first one missing is named in the NullPointerException it throws.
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

public final class StrViewNextPrevButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerNext;

  @NonNull
  public final LinearLayout containerPrev;

  @NonNull
  public final MaterialTextView nextStoryTitle;

  @NonNull
  public final MaterialTextView prevStoryTitle;

  private StrViewNextPrevButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerNext, @NonNull LinearLayout containerPrev,
      @NonNull MaterialTextView nextStoryTitle, @NonNull MaterialTextView prevStoryTitle) {
    this.rootView = rootView;
    this.containerNext = containerNext;
    this.containerPrev = containerPrev;
    this.nextStoryTitle = nextStoryTitle;
    this.prevStoryTitle = prevStoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StrViewNextPrevButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StrViewNextPrevButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout parameters but without attaching. A true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.str_view_next_prev_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StrViewNextPrevButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out to the throw below, so the returned binding is only built once all
    // four views are found.
    missingId: {
      id = R.id.container_next;
      LinearLayout containerNext = ViewBindings.findChildViewById(rootView, id);
      if (containerNext == null) {
        break missingId;
      }

      id = R.id.container_prev;
      LinearLayout containerPrev = ViewBindings.findChildViewById(rootView, id);
      if (containerPrev == null) {
        break missingId;
      }

      id = R.id.next_story_title;
      MaterialTextView nextStoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextStoryTitle == null) {
        break missingId;
      }

      id = R.id.prev_story_title;
      MaterialTextView prevStoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (prevStoryTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; any other root type throws ClassCastException.
      return new StrViewNextPrevButtonBinding((LinearLayout) rootView, containerNext, containerPrev,
          nextStoryTitle, prevStoryTitle);
    }
    // Turns the id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
