/*
 * Binds the abi_search_pages_grid_item layout: a RelativeLayout root that doubles as the item
 * container, an ImageViewFullySizable and a label. bind takes the container from the root itself
 * and looks up the image and label by id, throwing with the name of the first missing id. The
 * inflate overloads delegate to bind after creating the root.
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
import com.pelmefen.abiviewersdk.utils.view.ImageViewFullySizable;
import com.google.android.material.textview.MaterialTextView;

public final class AbiSearchPagesGridItemBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    /**
     * The same object as getRoot(), so listeners or styling set on either apply to the whole item.
     */
    @NonNull public final RelativeLayout rdSearchPagesGridItemContainer;

    @NonNull public final ImageViewFullySizable rdSearchPagesGridItemImageView;

    @NonNull public final MaterialTextView rdSearchPagesGridItemLabel;

    private AbiSearchPagesGridItemBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout rdSearchPagesGridItemContainer,
            @NonNull ImageViewFullySizable rdSearchPagesGridItemImageView,
            @NonNull MaterialTextView rdSearchPagesGridItemLabel) {
        this.rootView = rootView;
        this.rdSearchPagesGridItemContainer = rdSearchPagesGridItemContainer;
        this.rdSearchPagesGridItemImageView = rdSearchPagesGridItemImageView;
        this.rdSearchPagesGridItemLabel = rdSearchPagesGridItemLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AbiSearchPagesGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AbiSearchPagesGridItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so bind binds the item, then added to the parent only when
        // asked, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.abi_search_pages_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AbiSearchPagesGridItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Taken by cast rather than by id because the child lookup does not match the root; a
            // root that is not a RelativeLayout throws ClassCastException here before any id is
            // checked.
            RelativeLayout rdSearchPagesGridItemContainer = (RelativeLayout) rootView;

            // The image is checked before the label, so if both are missing the error names
            // rd_search_pages_grid_item_image_view.
            id = R.id.rd_search_pages_grid_item_image_view;
            ImageViewFullySizable rdSearchPagesGridItemImageView = ViewBindings.findChildViewById(rootView, id);
            if (rdSearchPagesGridItemImageView == null) {
                break missingId;
            }

            id = R.id.rd_search_pages_grid_item_label;
            MaterialTextView rdSearchPagesGridItemLabel = ViewBindings.findChildViewById(rootView, id);
            if (rdSearchPagesGridItemLabel == null) {
                break missingId;
            }

            return new AbiSearchPagesGridItemBinding((RelativeLayout) rootView,
                    rdSearchPagesGridItemContainer, rdSearchPagesGridItemImageView,
                    rdSearchPagesGridItemLabel);
        }
        // Reached only after a break, with id set to the missing image or label id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
