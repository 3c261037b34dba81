/*
 * Wraps the views of the abi_fragment_reader layout so callers reach the reader screen's app bar,
 * toolbar, back button, progress bar, tools panel, overlay view, reader view and toggle button
 * through typed fields instead of repeated lookups. Both inflate overloads end in bind, which
 * resolves each child by id in a fixed order. bind either returns a holder with every field filled
 * or throws on the first id it cannot find. The root must be a ConstraintLayout, since bind casts
 * it to one.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewer.reader.Reader;
import com.pelmefen.abiviewersdk.R;
import com.pelmefen.abiviewersdk.reader.reader.tools.ReaderToolsView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class AbiFragmentReaderBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which returns it typed as ConstraintLayout so
     * callers need no cast.
     */
    @NonNull private final ConstraintLayout rootView;

    /**
     * Every public view field is final and non-null because bind calls the constructor only after
     * each lookup succeeded, so callers can use them without null checks.
     */
    @NonNull public final AppBarLayout appBarLayout;

    @NonNull public final ReaderToolsView containerReaderToolsView;

    @NonNull public final View rdSemitransparentView;

    @NonNull public final Reader reader;

    @NonNull public final ImageView readerBackButton;

    @NonNull public final MaterialProgressBar readerProgressBar;

    @NonNull public final Toolbar readerToolbar;

    @NonNull public final ConstraintLayout readerToolbarLabelsContainer;

    @NonNull public final MaterialTextView readerToolbarMainLabel;

    @NonNull public final FloatingActionButton toggleReaderTools;

    /**
     * Private, so the only way to obtain an instance is through bind, which is what guarantees the
     * non-null fields.
     */
    private AbiFragmentReaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appBarLayout, @NonNull ReaderToolsView containerReaderToolsView,
            @NonNull View rdSemitransparentView, @NonNull Reader reader,
            @NonNull ImageView readerBackButton, @NonNull MaterialProgressBar readerProgressBar,
            @NonNull Toolbar readerToolbar, @NonNull ConstraintLayout readerToolbarLabelsContainer,
            @NonNull MaterialTextView readerToolbarMainLabel,
            @NonNull FloatingActionButton toggleReaderTools) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.containerReaderToolsView = containerReaderToolsView;
        this.rdSemitransparentView = rdSemitransparentView;
        this.reader = reader;
        this.readerBackButton = readerBackButton;
        this.readerProgressBar = readerProgressBar;
        this.readerToolbar = readerToolbar;
        this.readerToolbarLabelsContainer = readerToolbarLabelsContainer;
        this.readerToolbarMainLabel = readerToolbarMainLabel;
        this.toggleReaderTools = toggleReaderTools;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_* attributes are not resolved against any
     * container; same as inflate(inflater, null, false).
     */
    @NonNull
    public static AbiFragmentReaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AbiFragmentReaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, so the parent is used only to build the root's layout
        // params. With true, LayoutInflater would return the parent, and bind would then search
        // the wrong view.
        View root = inflater.inflate(R.layout.abi_fragment_reader, parent, false);
        // A true flag requires a non-null parent; through the one-argument overload it is always
        // false, so addView never runs there.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AbiFragmentReaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups run in this order, so when several views are absent the first one in order is
        // reported; for example, if both reader and toggle_reader_tools are missing, the message
        // names reader.
        missingId: {
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.container_reader_tools_view;
            ReaderToolsView containerReaderToolsView = ViewBindings.findChildViewById(rootView, id);
            if (containerReaderToolsView == null) {
                break missingId;
            }

            id = R.id.rd_semitransparent_view;
            View rdSemitransparentView = ViewBindings.findChildViewById(rootView, id);
            if (rdSemitransparentView == null) {
                break missingId;
            }

            id = R.id.reader;
            Reader reader = ViewBindings.findChildViewById(rootView, id);
            if (reader == null) {
                break missingId;
            }

            id = R.id.reader_back_button;
            ImageView readerBackButton = ViewBindings.findChildViewById(rootView, id);
            if (readerBackButton == null) {
                break missingId;
            }

            id = R.id.reader_progress_bar;
            MaterialProgressBar readerProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (readerProgressBar == null) {
                break missingId;
            }

            id = R.id.reader_toolbar;
            Toolbar readerToolbar = ViewBindings.findChildViewById(rootView, id);
            if (readerToolbar == null) {
                break missingId;
            }

            id = R.id.reader_toolbar_labels_container;
            ConstraintLayout readerToolbarLabelsContainer = ViewBindings.findChildViewById(rootView, id);
            if (readerToolbarLabelsContainer == null) {
                break missingId;
            }

            id = R.id.reader_toolbar_main_label;
            MaterialTextView readerToolbarMainLabel = ViewBindings.findChildViewById(rootView, id);
            if (readerToolbarMainLabel == null) {
                break missingId;
            }

            id = R.id.toggle_reader_tools;
            FloatingActionButton toggleReaderTools = ViewBindings.findChildViewById(rootView, id);
            if (toggleReaderTools == null) {
                break missingId;
            }

            // Reached only when all ten lookups found a view; the cast throws ClassCastException
            // if the bound root is not a ConstraintLayout.
            return new AbiFragmentReaderBinding((ConstraintLayout) rootView, appBarLayout,
                    containerReaderToolsView, rdSemitransparentView, reader, readerBackButton,
                    readerProgressBar, readerToolbar, readerToolbarLabelsContainer,
                    readerToolbarMainLabel, toggleReaderTools);
        }
        // Turns the numeric id into its full package:type/entry resource name so the message
        // identifies which layout child is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout lacking a required child surfaces as this NullPointerException; no binding is
        // returned in that case.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
