/*
 * Binds the str_fragment_story layout: a RelativeLayout root holding a settings panel, a label for
 * the no-story case and a NonSwipeableViewPager. inflate loads the layout and passes it to bind.
 * bind casts the root first, then looks up three children by id. The settings panel is not stored
 * as a plain view but handed to StrViewSettingsBinding.bind, so this binding holds a second
 * binding for that view. Any missing child ends in a NullPointerException naming its id.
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
import com.pelmefen.abiviewersdk.ui.view.NonSwipeableViewPager;
import com.google.android.material.textview.MaterialTextView;

public final class StrFragmentStoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainContainer;

  /**
   * The nested binding for the settings panel, built from the view found under
   * main_settings_container.
   */
  @NonNull
  public final StrViewSettingsBinding mainSettingsContainer;

  @NonNull
  public final MaterialTextView storiesNoStoryLabel;

  @NonNull
  public final NonSwipeableViewPager storyViewPager;

  private StrFragmentStoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainContainer, @NonNull StrViewSettingsBinding mainSettingsContainer,
      @NonNull MaterialTextView storiesNoStoryLabel,
      @NonNull NonSwipeableViewPager storyViewPager) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.mainSettingsContainer = mainSettingsContainer;
    this.storiesNoStoryLabel = storiesNoStoryLabel;
    this.storyViewPager = storyViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StrFragmentStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StrFragmentStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.str_fragment_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StrFragmentStoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException even when all children exist. mainContainer and rootView end up the
      // same object.
      RelativeLayout mainContainer = (RelativeLayout) rootView;

      id = R.id.main_settings_container;
      View mainSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainSettingsContainer == null) {
        break missingId;
      }
      // The found view becomes the root of the nested binding, which is built here before the
      // remaining lookups run.
      StrViewSettingsBinding binding_mainSettingsContainer = StrViewSettingsBinding.bind(mainSettingsContainer);

      id = R.id.stories_no_story_label;
      MaterialTextView storiesNoStoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (storiesNoStoryLabel == null) {
        break missingId;
      }

      id = R.id.story_view_pager;
      NonSwipeableViewPager storyViewPager = ViewBindings.findChildViewById(rootView, id);
      if (storyViewPager == null) {
        break missingId;
      }

      return new StrFragmentStoryBinding((RelativeLayout) rootView, mainContainer,
          binding_mainSettingsContainer, storiesNoStoryLabel, storyViewPager);
    }
    // Reached only by a break; names the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
