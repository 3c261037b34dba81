/*
 * Binds the abi_search_pages_fragment layout, a RelativeLayout whose single required child is the
 * pages RecyclerView. inflate creates the root and passes it to bind. bind either returns both
 * references or throws, naming the missing RecyclerView id.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class AbiSearchPagesFragmentBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    @NonNull public final RecyclerView rdPagesRecyclerview;

    private AbiSearchPagesFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull RecyclerView rdPagesRecyclerview) {
        this.rootView = rootView;
        this.rdPagesRecyclerview = rdPagesRecyclerview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AbiSearchPagesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AbiSearchPagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching by hand after an unattached inflate keeps bind's input the fragment root, not
        // the parent.
        View root = inflater.inflate(R.layout.abi_search_pages_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AbiSearchPagesFragmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // With one lookup, rd_pages_recyclerview is the only id the exception below can ever
            // report.
            id = R.id.rd_pages_recyclerview;
            RecyclerView rdPagesRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (rdPagesRecyclerview == null) {
                break missingId;
            }

            // The root cast requires a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new AbiSearchPagesFragmentBinding((RelativeLayout) rootView, rdPagesRecyclerview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
