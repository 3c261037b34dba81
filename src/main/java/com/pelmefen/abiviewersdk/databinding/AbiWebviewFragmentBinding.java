/*
 * Typed holder for a web view screen: a WebView, a RelativeLayout items container and a
 * MaterialProgressBar under a RelativeLayout root. Both inflate overloads funnel into bind. bind
 * resolves the three children in order and either returns the holder or throws, naming the first
 * id not found.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class AbiWebviewFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView fragmentWebview;

  @NonNull
  public final RelativeLayout itemsContainer;

  @NonNull
  public final MaterialProgressBar webviewProgressBar;

  private AbiWebviewFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView fragmentWebview, @NonNull RelativeLayout itemsContainer,
      @NonNull MaterialProgressBar webviewProgressBar) {
    this.rootView = rootView;
    this.fragmentWebview = fragmentWebview;
    this.itemsContainer = itemsContainer;
    this.webviewProgressBar = webviewProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbiWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: no layout params from a parent are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbiWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the return value is the inflated layout root;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.abi_webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbiWebviewFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in declaration order: fragment_webview, then items_container, then
    // webview_progress_bar. When several views are missing, only the first of these is reported.
    missingId: {
      id = R.id.fragment_webview;
      WebView fragmentWebview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWebview == null) {
        break missingId;
      }

      id = R.id.items_container;
      RelativeLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.webview_progress_bar;
      MaterialProgressBar webviewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webviewProgressBar == null) {
        break missingId;
      }

      // The cast expects the layout root to be a RelativeLayout; binding a different root type
      // throws ClassCastException after all three lookups succeed.
      return new AbiWebviewFragmentBinding((RelativeLayout) rootView, fragmentWebview,
          itemsContainer, webviewProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
