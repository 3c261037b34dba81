/*
 * Holds typed references to the abi_fragment_search layout: an empty-page message and its
 * container, an included app bar wrapped in its own RdAppbarLayoutBinding, a tab layout and a
 * ViewPager2. The inflate overloads create the root and hand it to bind. bind looks up each
 * required child in order and throws, naming the first one missing. The root must be a
 * RelativeLayout.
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
import com.google.android.material.textview.MaterialTextView;

public final class AbiFragmentSearchBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    @NonNull public final MaterialTextView rdSearchEmptyPage;

    @NonNull public final RelativeLayout rdSearchEmptyPageContainer;

    /**
     * A nested binding rather than a raw view: bind finds the included app bar by id and then
     * binds its children through RdAppbarLayoutBinding, so callers reach those inner views through
     * this field.
     */
    @NonNull public final RdAppbarLayoutBinding rdSearchFragmentAppbar;

    @NonNull public final TabLayout rdSearchTablayout;

    @NonNull public final ViewPager2 rdSearchViewpager;

    private AbiFragmentSearchBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialTextView rdSearchEmptyPage,
            @NonNull RelativeLayout rdSearchEmptyPageContainer,
            @NonNull RdAppbarLayoutBinding rdSearchFragmentAppbar, @NonNull TabLayout rdSearchTablayout,
            @NonNull ViewPager2 rdSearchViewpager) {
        this.rootView = rootView;
        this.rdSearchEmptyPage = rdSearchEmptyPage;
        this.rdSearchEmptyPageContainer = rdSearchEmptyPageContainer;
        this.rdSearchFragmentAppbar = rdSearchFragmentAppbar;
        this.rdSearchTablayout = rdSearchTablayout;
        this.rdSearchViewpager = rdSearchViewpager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AbiFragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AbiFragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the root by hand keeps bind working on the new
        // root; inflating with attach true would return the parent instead.
        View root = inflater.inflate(R.layout.abi_fragment_search, parent, false);
        // A true flag needs a non-null parent, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AbiFragmentSearchBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.rd_search_empty_page;
            MaterialTextView rdSearchEmptyPage = ViewBindings.findChildViewById(rootView, id);
            if (rdSearchEmptyPage == null) {
                break missingId;
            }

            id = R.id.rd_search_empty_page_container;
            RelativeLayout rdSearchEmptyPageContainer = ViewBindings.findChildViewById(rootView, id);
            if (rdSearchEmptyPageContainer == null) {
                break missingId;
            }

            id = R.id.rd_search_fragment_appbar;
            View rdSearchFragmentAppbar = ViewBindings.findChildViewById(rootView, id);
            if (rdSearchFragmentAppbar == null) {
                break missingId;
            }
            // Runs only after the app bar view was found, so RdAppbarLayoutBinding.bind never
            // receives null here; any exception it raises for its own children passes out of this
            // bind uncaught.
            RdAppbarLayoutBinding binding_rdSearchFragmentAppbar = RdAppbarLayoutBinding.bind(rdSearchFragmentAppbar);

            // Lookups after the nested bind still report their own ids: if only the tab layout is
            // missing, id holds rd_search_tablayout when the block is left.
            id = R.id.rd_search_tablayout;
            TabLayout rdSearchTablayout = ViewBindings.findChildViewById(rootView, id);
            if (rdSearchTablayout == null) {
                break missingId;
            }

            id = R.id.rd_search_viewpager;
            ViewPager2 rdSearchViewpager = ViewBindings.findChildViewById(rootView, id);
            if (rdSearchViewpager == null) {
                break missingId;
            }

            // The cast requires the bound root to be a RelativeLayout, otherwise
            // ClassCastException is thrown after all lookups succeeded.
            return new AbiFragmentSearchBinding((RelativeLayout) rootView, rdSearchEmptyPage,
                    rdSearchEmptyPageContainer, binding_rdSearchFragmentAppbar, rdSearchTablayout,
                    rdSearchViewpager);
        }
        // id here is whichever of the five lookups failed first, turned into its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
