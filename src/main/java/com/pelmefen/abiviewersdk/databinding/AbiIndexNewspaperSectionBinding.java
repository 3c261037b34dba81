/*
 * Binds the abi_index_newspaper_section layout: a RelativeLayout root holding the section name,
 * page label, thumbnail, a highlight layout and a section container. bind resolves all five
 * children by id in a fixed order and throws a NullPointerException naming the first absent one,
 * so a returned binding never has a null field. The inflate overloads create the root and pass it
 * to bind. The name, page and thumbnail ids are the same ones the header binding treats as
 * optional, but here they are required.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable;
import com.google.android.material.textview.MaterialTextView;

public final class AbiIndexNewspaperSectionBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    @NonNull public final MaterialTextView indexSectionName;

    @NonNull public final MaterialTextView indexSectionPage;

    @NonNull public final ImageViewFullySizable indexThumbnail;

    /**
     * A child RelativeLayout found by id, distinct from the root RelativeLayout returned by
     * getRoot.
     */
    @NonNull public final RelativeLayout rdIndexNewspaperSectionHighlight;

    @NonNull public final LinearLayout sectionContainer;

    private AbiIndexNewspaperSectionBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialTextView indexSectionName, @NonNull MaterialTextView indexSectionPage,
            @NonNull ImageViewFullySizable indexThumbnail,
            @NonNull RelativeLayout rdIndexNewspaperSectionHighlight,
            @NonNull LinearLayout sectionContainer) {
        this.rootView = rootView;
        this.indexSectionName = indexSectionName;
        this.indexSectionPage = indexSectionPage;
        this.indexThumbnail = indexThumbnail;
        this.rdIndexNewspaperSectionHighlight = rdIndexNewspaperSectionHighlight;
        this.sectionContainer = sectionContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AbiIndexNewspaperSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AbiIndexNewspaperSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the section root; the addView below attaches it
        // when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.abi_index_newspaper_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AbiIndexNewspaperSectionBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Order decides the error: with both index_thumbnail and section_container missing,
            // bind stops at index_thumbnail and the message names it.
            id = R.id.index_section_name;
            MaterialTextView indexSectionName = ViewBindings.findChildViewById(rootView, id);
            if (indexSectionName == null) {
                break missingId;
            }

            id = R.id.index_section_page;
            MaterialTextView indexSectionPage = ViewBindings.findChildViewById(rootView, id);
            if (indexSectionPage == null) {
                break missingId;
            }

            id = R.id.index_thumbnail;
            ImageViewFullySizable indexThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (indexThumbnail == null) {
                break missingId;
            }

            id = R.id.rd_index_newspaper_section_highlight;
            RelativeLayout rdIndexNewspaperSectionHighlight = ViewBindings.findChildViewById(rootView, id);
            if (rdIndexNewspaperSectionHighlight == null) {
                break missingId;
            }

            id = R.id.section_container;
            LinearLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
            if (sectionContainer == null) {
                break missingId;
            }

            // The cast succeeds only for a RelativeLayout root; any other type throws
            // ClassCastException.
            return new AbiIndexNewspaperSectionBinding((RelativeLayout) rootView, indexSectionName,
                    indexSectionPage, indexThumbnail, rdIndexNewspaperSectionHighlight,
                    sectionContainer);
        }
        // id is always one of the five R.id values assigned above, so getResourceName receives a
        // real resource id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
