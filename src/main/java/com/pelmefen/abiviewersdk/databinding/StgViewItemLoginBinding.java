/*
 * Gives typed access to the views of the stg_view_item_login layout: an icon, a title, a logout
 * text view and a label container inside a RelativeLayout root. The inflate methods load that
 * layout and pass the resulting tree to bind. bind looks up the four children by id in a fixed
 * order and reuses the root as mainContainerItemLogin. A child missing from the tree makes bind
 * throw a NullPointerException naming its id, so every field of a returned instance is set.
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

public final class StgViewItemLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerItemLoginLabel;

  @NonNull
  public final ImageView itemLoginIcon;

  @NonNull
  public final MaterialTextView itemLoginTitle;

  @NonNull
  public final MaterialTextView itemLogout;

  @NonNull
  public final RelativeLayout mainContainerItemLogin;

  private StgViewItemLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerItemLoginLabel, @NonNull ImageView itemLoginIcon,
      @NonNull MaterialTextView itemLoginTitle, @NonNull MaterialTextView itemLogout,
      @NonNull RelativeLayout mainContainerItemLogin) {
    this.rootView = rootView;
    this.containerItemLoginLabel = containerItemLoginLabel;
    this.itemLoginIcon = itemLoginIcon;
    this.itemLoginTitle = itemLoginTitle;
    this.itemLogout = itemLogout;
    this.mainContainerItemLogin = mainContainerItemLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StgViewItemLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StgViewItemLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater parent but not attaching applies parent's layout parameters, while
    // attaching is left to addView. That call needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.stg_view_item_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StgViewItemLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks past the return to the throw below, with id naming the view that
    // failed. Because the lookups stop at the first failure, only one missing view is reported per
    // call.
    missingId: {
      id = R.id.container_item_login_label;
      RelativeLayout containerItemLoginLabel = ViewBindings.findChildViewById(rootView, id);
      if (containerItemLoginLabel == null) {
        break missingId;
      }

      id = R.id.item_login_icon;
      ImageView itemLoginIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemLoginIcon == null) {
        break missingId;
      }

      id = R.id.item_login_title;
      MaterialTextView itemLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemLoginTitle == null) {
        break missingId;
      }

      id = R.id.item_logout;
      MaterialTextView itemLogout = ViewBindings.findChildViewById(rootView, id);
      if (itemLogout == null) {
        break missingId;
      }

      // The root doubles as the main container. If the layout root were not a RelativeLayout, this
      // cast throws ClassCastException.
      RelativeLayout mainContainerItemLogin = (RelativeLayout) rootView;

      return new StgViewItemLoginBinding((RelativeLayout) rootView, containerItemLoginLabel,
          itemLoginIcon, itemLoginTitle, itemLogout, mainContainerItemLogin);
    }
    // Only reachable by a break; resolves the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
