/*
 * Shows a login form whose buttons forward to a LoginViewModel shared with the host activity, so
 * the activity sees the same wait-dialog state. After the view is created, clicks on both buttons
 * come back through onClick, and a checkbox switches the password between masked and plain text.
 * Login reads both fields, passes the two checks, hides the soft keyboard and only then hands the
 * credentials to the view model.
 */
package com.pelmefen.abiviewersdk.sdk.login.fragment

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkFragmentLoginBinding
import com.pelmefen.abiviewersdk.sdk.login.viewModels.LoginViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.utils.device.DisplayUtils

class LoginFragment : BaseFragment<VdkFragmentLoginBinding>(), View.OnClickListener {
    private val viewModel: LoginViewModel by activityViewModels()

    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean,
    ): VdkFragmentLoginBinding {
        // Passes false instead of attachToRoot because the fragment system attaches the returned
        // view itself.
        return VdkFragmentLoginBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.loginButton.setOnClickListener(this)
        binding.logoutButton.setOnClickListener(this)
        // Set to unchecked before the listener is attached, so this assignment does not fire it.
        binding.loginPwdCheckbox.isChecked = false
        binding.loginPwdCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.passwordField.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                binding.passwordField.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor after the last character once the display mode has changed.
            binding.passwordField.setSelection(binding.passwordField.length())
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.login_button -> actionLogin()
            R.id.logout_button -> actionLogout()
        }
    }

    private fun validateForm(userName: String, password: String) = true

    private fun actionLogout() {
        viewModel.onLogout(requireActivity())
    }

    private fun actionLogin() {
        val userName = binding.usernameField.text.toString()
        val password = binding.passwordField.text.toString()
        if (!validateForm(userName, password)) {
            return
        }
        if (!viewModel.onValidateData(userName, password)) {
            return
        }
        // The keyboard is hidden from whichever view holds focus; with no focused view this step
        // is skipped.
        val v = requireActivity().currentFocus
        v?.let {
            DisplayUtils.hideSoftInput(it)
        }
        viewModel.onLogin(userName, password)
    }
}
