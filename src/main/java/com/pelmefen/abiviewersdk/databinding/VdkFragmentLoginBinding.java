/*
 * Binds the login fragment layout: a RelativeLayout root with username and password fields, a
 * password checkbox, login and logout text views, and a top gradient LinearLayout. inflate builds
 * the view tree and passes its root to bind. bind looks up the six ids one by one, stops at the
 * first absent one and reports it, so a returned binding always has every field set. The fields
 * are final and refer to the views in this one tree, so a binding belongs to the view it was built
 * from.
 */
package com.pelmefen.abiviewersdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmefen.abiviewersdk.R;
import com.google.android.material.textview.MaterialTextView;

public final class VdkFragmentLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView loginButton;

  @NonNull
  public final CheckBox loginPwdCheckbox;

  @NonNull
  public final MaterialTextView logoutButton;

  @NonNull
  public final AppCompatEditText passwordField;

  @NonNull
  public final LinearLayout topGradientView;

  @NonNull
  public final AppCompatEditText usernameField;

  /**
   * Private, so instances exist only through bind, after every lookup has returned a view.
   */
  private VdkFragmentLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView loginButton, @NonNull CheckBox loginPwdCheckbox,
      @NonNull MaterialTextView logoutButton, @NonNull AppCompatEditText passwordField,
      @NonNull LinearLayout topGradientView, @NonNull AppCompatEditText usernameField) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.loginPwdCheckbox = loginPwdCheckbox;
    this.logoutButton = logoutButton;
    this.passwordField = passwordField;
    this.topGradientView = topGradientView;
    this.usernameField = usernameField;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdkFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdkFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params and never attaches. Attaching is done by
    // addView when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.vdk_fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdkFragmentLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The six lookups follow alphabetical field order. The first null wins: with both
      // password_field and username_field absent, only password_field is reported.
      id = R.id.login_button;
      MaterialTextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_pwd_checkbox;
      // Each lookup returns the view with the generic type the variable expects. A view of another
      // class under this id would fail with a ClassCastException rather than a null.
      CheckBox loginPwdCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (loginPwdCheckbox == null) {
        break missingId;
      }

      id = R.id.logout_button;
      MaterialTextView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.password_field;
      AppCompatEditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.top_gradient_view;
      LinearLayout topGradientView = ViewBindings.findChildViewById(rootView, id);
      if (topGradientView == null) {
        break missingId;
      }

      id = R.id.username_field;
      AppCompatEditText usernameField = ViewBindings.findChildViewById(rootView, id);
      if (usernameField == null) {
        break missingId;
      }

      // The root cast requires the layout's outermost view to be a RelativeLayout.
      return new VdkFragmentLoginBinding((RelativeLayout) rootView, loginButton, loginPwdCheckbox,
          logoutButton, passwordField, topGradientView, usernameField);
    }
    // id still holds the failed lookup's id, because the break skips every later assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
