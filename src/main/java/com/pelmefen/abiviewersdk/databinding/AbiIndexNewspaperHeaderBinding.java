/*
 * Binds the abi_index_newspaper_header layout without requiring any child view: each of the five
 * lookups may return null and the result is stored as is. The root stays a plain View and bind
 * never throws for a missing id, unlike the other bindings here. Callers must null-check every
 * field before use.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable;
import com.google.android.material.textview.MaterialTextView;

public final class AbiIndexNewspaperHeaderBinding implements ViewBinding {
    @NonNull private final View rootView;

    /**
     * Nullable because bind stores whatever the lookup returns; the same holds for the four fields
     * below.
     */
    @Nullable public final MaterialTextView indexSectionName;

    @Nullable public final MaterialTextView indexSectionPage;

    @Nullable public final ImageViewFullySizable indexThumbnail;

    @Nullable public final MaterialTextView rdIndexArticleHeader;

    @Nullable public final View topDivider;

    private AbiIndexNewspaperHeaderBinding(@NonNull View rootView,
            @Nullable MaterialTextView indexSectionName, @Nullable MaterialTextView indexSectionPage,
            @Nullable ImageViewFullySizable indexThumbnail,
            @Nullable MaterialTextView rdIndexArticleHeader, @Nullable View topDivider) {
        this.rootView = rootView;
        this.indexSectionName = indexSectionName;
        this.indexSectionPage = indexSectionPage;
        this.indexThumbnail = indexThumbnail;
        this.rdIndexArticleHeader = rdIndexArticleHeader;
        this.topDivider = topDivider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AbiIndexNewspaperHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AbiIndexNewspaperHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand when asked, so bind works on the header view
        // itself and not on the parent.
        View root = inflater.inflate(R.layout.abi_index_newspaper_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AbiIndexNewspaperHeaderBinding bind(@NonNull View rootView) {
        // All child views are optional here; missing ones are left null.
        MaterialTextView indexSectionName = ViewBindings.findChildViewById(rootView, R.id.index_section_name);
        MaterialTextView indexSectionPage = ViewBindings.findChildViewById(rootView, R.id.index_section_page);
        ImageViewFullySizable indexThumbnail = ViewBindings.findChildViewById(rootView, R.id.index_thumbnail);
        MaterialTextView rdIndexArticleHeader = ViewBindings.findChildViewById(rootView, R.id.rd_index_article_header);
        View topDivider = ViewBindings.findChildViewById(rootView, R.id.top_divider);
        // Built unconditionally; for example, if only top_divider exists in the inflated layout,
        // topDivider is set and the other four fields are null.
        return new AbiIndexNewspaperHeaderBinding(rootView, indexSectionName, indexSectionPage,
                indexThumbnail, rdIndexArticleHeader, topDivider);
    }
}
