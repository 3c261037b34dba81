/*
 * Wraps the abi_search_fragment layout without any child view references: the binding holds only
 * its root, obtained by inflating the layout or passed in to bind.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelmefen.abiviewersdk.R;

public final class AbiSearchFragmentBinding implements ViewBinding {
    @NonNull private final View rootView;

    private AbiSearchFragmentBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AbiSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AbiSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.abi_search_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AbiSearchFragmentBinding bind(@NonNull View rootView) {
        // The only check bind makes, since there are no children to look up; a null root fails
        // here with the message rootView rather than later when getRoot is used.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new AbiSearchFragmentBinding(rootView);
    }
}
