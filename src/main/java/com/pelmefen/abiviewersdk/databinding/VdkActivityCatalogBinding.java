/*
 * Wraps the catalog activity layout: a DrawerLayout root holding a drawer, a frame layout, a
 * coordinator layout with an app bar, and an included toolbar. inflate builds the tree and passes
 * it to bind. bind resolves each child in turn and wraps the toolbar view in its own
 * VdkToolbarBinding, so toolbar children are reached through that nested object.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.utils.widget.drawer.Drawer;
import com.google.android.material.appbar.AppBarLayout;

public final class VdkActivityCatalogBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Drawer catalogDrawer;

  @NonNull
  public final DrawerLayout catalogDrawerLayout;

  @NonNull
  public final FrameLayout catalogFrameLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * A nested binding rather than a view, so the toolbar root is reached through toolbar.getRoot()
   * and its children through toolbar's fields.
   */
  @NonNull
  public final VdkToolbarBinding toolbar;

  private VdkActivityCatalogBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Drawer catalogDrawer,
      @NonNull DrawerLayout catalogDrawerLayout, @NonNull FrameLayout catalogFrameLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull VdkToolbarBinding toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.catalogDrawer = catalogDrawer;
    this.catalogDrawerLayout = catalogDrawerLayout;
    this.catalogFrameLayout = catalogFrameLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkActivityCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkActivityCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only. The view is added to it afterwards just when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_activity_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkActivityCatalogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, each setting id first, so a break reports the first missing view
    // and skips every later lookup.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.catalog_drawer;
      Drawer catalogDrawer = ViewBindings.findChildViewById(rootView, id);
      if (catalogDrawer == null) {
        break missingId;
      }

      // The root serves as this field, so no lookup or id change happens here. A later missing
      // view still reports its own id.
      DrawerLayout catalogDrawerLayout = (DrawerLayout) rootView;

      id = R.id.catalog_frame_layout;
      FrameLayout catalogFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (catalogFrameLayout == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // This method checks only that the toolbar view exists. The views inside it are resolved by
      // VdkToolbarBinding.bind.
      VdkToolbarBinding binding_toolbar = VdkToolbarBinding.bind(toolbar);

      // The root is cast twice, for rootView and catalogDrawerLayout; both refer to the same
      // DrawerLayout.
      return new VdkActivityCatalogBinding((DrawerLayout) rootView, appBarLayout, catalogDrawer,
          catalogDrawerLayout, catalogFrameLayout, coordinatorLayout, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
