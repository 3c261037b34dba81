/*
 * Binds the str_view_story_webview layout, exposing its ProgressBar and its StoryWebView under a
 * RelativeLayout root. Callers create the binding through inflate, which inflates without
 * attaching, optionally adds the root to parent and then calls bind. bind can also be used on a
 * tree inflated elsewhere. Either way the finished object keeps the same three views in final
 * fields and never searches the hierarchy again.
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
import com.pelmefen.abiviewersdk.story.StoryWebView;

public final class StrViewStoryWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final StoryWebView webView;

  private StrViewStoryWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull StoryWebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StrViewStoryWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StrViewStoryWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind works on this layout's RelativeLayout and not
    // on the parent.
    View root = inflater.inflate(R.layout.str_view_story_webview, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StrViewStoryWebviewBinding bind(@NonNull View rootView) {
    int id;
    // The progress bar is checked before the web view, so if both are absent the message names
    // progress_bar.
    missingId: {
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        id = R.id.progress_bar;
        break missingId;
      }

      StoryWebView webView = ViewBindings.findChildViewById(rootView, R.id.web_view);
      if (webView == null) {
        id = R.id.web_view;
        break missingId;
      }

      return new StrViewStoryWebviewBinding((RelativeLayout) rootView, progressBar, webView);
    }
    // The numeric ID is turned into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
