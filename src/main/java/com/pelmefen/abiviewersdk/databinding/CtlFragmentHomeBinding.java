/*
 * Typed holder for a home screen with a tab strip, an ad container and a ViewPager2, all beneath a
 * RelativeLayout root. bind resolves the four children in a fixed order and returns the holder
 * once all of them exist. Otherwise it throws a NullPointerException carrying the resource name of
 * the first absent view. The binding only locates views; it configures none of them.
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
import androidx.viewpager2.widget.ViewPager2;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.tabs.TabLayout;

public final class CtlFragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by its own id, independently of whether the TabLayout sits inside it.
   */
  @NonNull
  public final RelativeLayout containerTablayout;

  @NonNull
  public final RelativeLayout ctlNewsstandContainerAdview;

  @NonNull
  public final TabLayout ctlNewsstandMagazineTabs;

  @NonNull
  public final ViewPager2 ctlNewsstandMagazineViewPager;

  private CtlFragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerTablayout,
      @NonNull RelativeLayout ctlNewsstandContainerAdview,
      @NonNull TabLayout ctlNewsstandMagazineTabs,
      @NonNull ViewPager2 ctlNewsstandMagazineViewPager) {
    this.rootView = rootView;
    this.containerTablayout = containerTablayout;
    this.ctlNewsstandContainerAdview = ctlNewsstandContainerAdview;
    this.ctlNewsstandMagazineTabs = ctlNewsstandMagazineTabs;
    this.ctlNewsstandMagazineViewPager = ctlNewsstandMagazineViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtlFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CtlFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by an optional addView returns the home layout itself. The
    // inflater call with attachToRoot true would instead return parent.
    View root = inflater.inflate(R.layout.ctl_fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CtlFragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run in this order: container_tablayout, ctl_newsstand_container_adview,
    // ctl_newsstand_magazine_tabs, ctl_newsstand_magazine_view_pager. For example, with the tabs
    // and the pager both missing, the message names the tabs.
    missingId: {
      id = R.id.container_tablayout;
      RelativeLayout containerTablayout = ViewBindings.findChildViewById(rootView, id);
      if (containerTablayout == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_container_adview;
      RelativeLayout ctlNewsstandContainerAdview = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandContainerAdview == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_tabs;
      TabLayout ctlNewsstandMagazineTabs = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineTabs == null) {
        break missingId;
      }

      id = R.id.ctl_newsstand_magazine_view_pager;
      // findChildViewById is generic, so the result is cast to ViewPager2 at this assignment. A
      // view with this id but another type throws ClassCastException rather than yielding null.
      ViewPager2 ctlNewsstandMagazineViewPager = ViewBindings.findChildViewById(rootView, id);
      if (ctlNewsstandMagazineViewPager == null) {
        break missingId;
      }

      return new CtlFragmentHomeBinding((RelativeLayout) rootView, containerTablayout,
          ctlNewsstandContainerAdview, ctlNewsstandMagazineTabs, ctlNewsstandMagazineViewPager);
    }
    // id holds the last value assigned before the break, which is what ties the message to the
    // failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
