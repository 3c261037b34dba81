/*
 * Supplies the custom login row for a drawer list whose other rows are handled by DrawerAdapter.
 * onCreateCustomViewHolder inflates the login layout into a LoginViewHolder, and
 * onBindCustomViewHolder then sets its text from LoginManager state. A logged-in user gets a
 * greeting with their name, and anyone else gets the login prompt. The Activity passed in is used
 * both for the login check and for resolving string resources.
 */
package com.pelmefen.abiviewersdk.sdk.catalog.drawer

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkViewCatalogDrawerLoginBinding
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.AbiDrawerItem
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import com.pelmefen.abiviewersdk.utils.widget.drawer.adapter.DrawerAdapter
import com.google.android.material.textview.MaterialTextView

import timber.log.Timber

class CatalogDrawerAdapter(
    private val context: Activity,
    myItemList: List<AbiDrawerItem<String>>
) : DrawerAdapter<AbiDrawerItem<String>>(myItemList) {

    class LoginViewHolder(binding: VdkViewCatalogDrawerLoginBinding) : RecyclerView.ViewHolder(binding.root) {
        var textView : MaterialTextView = binding.loginTextView
    }

    /* ---------------------------------- Public methods ------------------------------------------------------------- */

    override fun onCreateCustomViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        return LoginViewHolder(
            VdkViewCatalogDrawerLoginBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindCustomViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type are left untouched by this method.
        if (holder is LoginViewHolder) {
                // Login state is read again on every bind, so rebinding the row refreshes the text
                // after a login or logout.
                if(LoginManager.getInstance().isUserLoggedIn(context)) {
                    // Use the user name only when it is a valid, non-"null" string
                    val userName: String = if (StringUtils.isValidString(LoginManager.getInstance().userInfo?.userName.toString(), 1)
                            && !LoginManager.getInstance().userInfo?.userName.toString().equals(
                            "null",
                            true
                        )
                    ) {
                        // toString() on a null name yields "null", which the check above rejects,
                        // so a missing name becomes an empty string here.
                        LoginManager.getInstance().userInfo?.userName.toString()
                    } else {
                        ""
                    }
                    // The greeting resource is a format pattern that receives userName; with no
                    // usable name it gets "".
                    holder.textView.text = String.format(
                        context.resources.getString(
                            R.string.vpm_vdk_sidemenu_login_hello
                        ),
                        userName
                    )
                    Timber.d("USER INFO: ${LoginManager.getInstance().userInfo}")
                } else {
                    holder.textView.text = context.resources.getString(R.string.vpm_vdk_sidemenu_login)
                }
        }
    }
}
