/*
 * Binds the abi_index_newspaper_article layout, a LinearLayout row holding an article title, a
 * page number and a text-version container. bind reuses the root itself as the article container
 * and looks up the other three children by id, throwing with the name of the first missing id.
 * inflate creates the row and delegates to bind.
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

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class AbiIndexNewspaperArticleBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    /**
     * The same object as the root, so getRoot() and this field refer to one LinearLayout.
     */
    @NonNull public final LinearLayout rdArticleContainer;

    @NonNull public final MaterialTextView rdArticlePageNumber;

    @NonNull public final LinearLayout rdArticleTextVersionContainer;

    @NonNull public final MaterialTextView rdArticleTitle;

    private AbiIndexNewspaperArticleBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout rdArticleContainer,
            @NonNull MaterialTextView rdArticlePageNumber,
            @NonNull LinearLayout rdArticleTextVersionContainer,
            @NonNull MaterialTextView rdArticleTitle) {
        this.rootView = rootView;
        this.rdArticleContainer = rdArticleContainer;
        this.rdArticlePageNumber = rdArticlePageNumber;
        this.rdArticleTextVersionContainer = rdArticleTextVersionContainer;
        this.rdArticleTitle = rdArticleTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AbiIndexNewspaperArticleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AbiIndexNewspaperArticleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and attached by hand below, so bind receives the row itself
        // rather than the parent.
        View root = inflater.inflate(R.layout.abi_index_newspaper_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AbiIndexNewspaperArticleBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Taken by cast rather than lookup because findChildViewById searches only below
            // rootView and would not match the root's own id; this step cannot report a missing id
            // but throws ClassCastException for a root that is not a LinearLayout.
            LinearLayout rdArticleContainer = (LinearLayout) rootView;

            // Only these three children are checked; if none is present, the error names
            // rd_article_page_number, the first in order.
            id = R.id.rd_article_page_number;
            MaterialTextView rdArticlePageNumber = ViewBindings.findChildViewById(rootView, id);
            if (rdArticlePageNumber == null) {
                break missingId;
            }

            id = R.id.rd_article_text_version_container;
            LinearLayout rdArticleTextVersionContainer = ViewBindings.findChildViewById(rootView, id);
            if (rdArticleTextVersionContainer == null) {
                break missingId;
            }

            id = R.id.rd_article_title;
            MaterialTextView rdArticleTitle = ViewBindings.findChildViewById(rootView, id);
            if (rdArticleTitle == null) {
                break missingId;
            }

            return new AbiIndexNewspaperArticleBinding((LinearLayout) rootView, rdArticleContainer,
                    rdArticlePageNumber, rdArticleTextVersionContainer, rdArticleTitle);
        }
        // Reached only after a break, with id holding the page number, text version container or
        // title id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
