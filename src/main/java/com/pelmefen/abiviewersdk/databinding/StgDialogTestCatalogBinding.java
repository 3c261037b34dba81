/*
 * Holds typed references to the views of the stg_dialog_test_catalog layout: a fields container,
 * two text inputs for an app id and a password, and a reset checkbox under a LinearLayout root.
 * Callers either use one of the two inflate methods, which both end in bind, or call bind directly
 * on a view tree built elsewhere. bind resolves every child by id before building the object, so a
 * returned instance never holds a null view. A missing child is reported by its resource name
 * through a NullPointerException.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;

public final class StgDialogTestCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerDialogTestCatalogFields;

  @NonNull
  public final EditText dialogTestCatalogAppId;

  @NonNull
  public final CheckBox dialogTestCatalogCheckboxResetCatalog;

  @NonNull
  public final EditText dialogTestCatalogPassword;

  private StgDialogTestCatalogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerDialogTestCatalogFields,
      @NonNull EditText dialogTestCatalogAppId,
      @NonNull CheckBox dialogTestCatalogCheckboxResetCatalog,
      @NonNull EditText dialogTestCatalogPassword) {
    this.rootView = rootView;
    this.containerDialogTestCatalogFields = containerDialogTestCatalogFields;
    this.dialogTestCatalogAppId = dialogTestCatalogAppId;
    this.dialogTestCatalogCheckboxResetCatalog = dialogTestCatalogCheckboxResetCatalog;
    this.dialogTestCatalogPassword = dialogTestCatalogPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StgDialogTestCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StgDialogTestCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from
    // parent, while attaching stays with the addView below. When attachToParent is true, parent
    // must be non-null or addView fails.
    View root = inflater.inflate(R.layout.stg_dialog_test_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StgDialogTestCatalogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the return, landing on the throw below
    // with id still set to the view that failed. The lookups run in a fixed order, so if several
    // views are absent only the first in this order is named.
    missingId: {
      id = R.id.container_dialog_test_catalog_fields;
      LinearLayout containerDialogTestCatalogFields = ViewBindings.findChildViewById(rootView, id);
      if (containerDialogTestCatalogFields == null) {
        break missingId;
      }

      id = R.id.dialog_test_catalog_app_id;
      EditText dialogTestCatalogAppId = ViewBindings.findChildViewById(rootView, id);
      if (dialogTestCatalogAppId == null) {
        break missingId;
      }

      id = R.id.dialog_test_catalog_checkbox_reset_catalog;
      CheckBox dialogTestCatalogCheckboxResetCatalog = ViewBindings.findChildViewById(rootView, id);
      if (dialogTestCatalogCheckboxResetCatalog == null) {
        break missingId;
      }

      id = R.id.dialog_test_catalog_password;
      EditText dialogTestCatalogPassword = ViewBindings.findChildViewById(rootView, id);
      if (dialogTestCatalogPassword == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. A root of another type fails with a
      // ClassCastException instead of the missing-view message.
      return new StgDialogTestCatalogBinding((LinearLayout) rootView,
          containerDialogTestCatalogFields, dialogTestCatalogAppId,
          dialogTestCatalogCheckboxResetCatalog, dialogTestCatalogPassword);
    }
    // Reached only through a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
