/*
 * Gathers the separator view, the TabLayoutFlexible tab strip and the ViewPager2 of the
 * usco_fragment_archive layout into one object under a LinearLayout root. inflate creates the tree
 * and passes it to bind. bind finds the three children by ID in a fixed order and stops at the
 * first absent one with a NullPointerException that carries its resource name. Callers then reach
 * the views through public final fields that stay fixed once the binding is built.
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
import androidx.viewpager2.widget.ViewPager2;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.ui.view.TabLayoutFlexible;

public final class UscoFragmentArchiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TabLayoutFlexible uscoArchiveTabs;

  @NonNull
  public final ViewPager2 uscoArchiveViewPager;

  private UscoFragmentArchiveBinding(@NonNull LinearLayout rootView, @NonNull View separator,
      @NonNull TabLayoutFlexible uscoArchiveTabs, @NonNull ViewPager2 uscoArchiveViewPager) {
    this.rootView = rootView;
    this.separator = separator;
    this.uscoArchiveTabs = uscoArchiveTabs;
    this.uscoArchiveViewPager = uscoArchiveViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UscoFragmentArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UscoFragmentArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return this layout's own root, which bind needs because it casts that
    // root to LinearLayout.
    View root = inflater.inflate(R.layout.usco_fragment_archive, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UscoFragmentArchiveBinding bind(@NonNull View rootView) {
    int id;
    // The block exits at the first failure. If both the tabs and the pager were missing, only
    // usco_archive_tabs would be named, and after that is fixed the next run would report the
    // pager.
    missingId: {
      View separator = ViewBindings.findChildViewById(rootView, R.id.separator);
      if (separator == null) {
        id = R.id.separator;
        break missingId;
      }

      TabLayoutFlexible uscoArchiveTabs = ViewBindings.findChildViewById(rootView, R.id.usco_archive_tabs);
      if (uscoArchiveTabs == null) {
        id = R.id.usco_archive_tabs;
        break missingId;
      }

      ViewPager2 uscoArchiveViewPager = ViewBindings.findChildViewById(rootView, R.id.usco_archive_view_pager);
      if (uscoArchiveViewPager == null) {
        id = R.id.usco_archive_view_pager;
        break missingId;
      }

      return new UscoFragmentArchiveBinding((LinearLayout) rootView, separator, uscoArchiveTabs,
          uscoArchiveViewPager);
    }
    // getResourceName gives the package:type/entry form of the ID, which becomes part of the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
