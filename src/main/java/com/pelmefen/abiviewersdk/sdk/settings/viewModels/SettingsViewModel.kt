/*
 * Builds the settings list from the configured sections plus fixed version and reset rows, and
 * sends each item tap to an ItemClickHandler based on the item's action type. onClickItem stores
 * the tapped item in clickedItem, and getData reads it back, so getData returns data only after a
 * tap on a non-null item. Taps on the version row go through actionTestCatalog, which uses a
 * ClickCounter to run its completion only after repeated taps. Restoring purchases runs in the
 * view model's coroutine scope.
 */
package com.pelmefen.abiviewersdk.sdk.settings.viewModels

import android.app.Activity
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.config.ActionType
import com.pelmefen.abiviewersdk.sdk.config.LayoutType
import com.pelmefen.abiviewersdk.sdk.config.UIConfigItem
import com.pelmefen.abiviewersdk.sdk.config.UIConfigurationManager
import com.pelmefen.abiviewersdk.ui.BaseViewModel
import com.pelmefen.abiviewersdk.ui.BaseWebViewFragment
import com.pelmefen.abiviewersdk.ui.view.ClickCounter
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import kotlinx.coroutines.launch

class SettingsViewModel : BaseViewModel() {

    /**
     * Callbacks the screen implements; each onClickItem call invokes at most one of them, and none
     * if the handler is null.
     */
    interface ItemClickHandler {
        fun actionLogin()
        fun actionLogout()
        fun actionSignUp()
        fun actionContactUs(link: String)
        fun actionRateApp()
        fun actionTestCatalog()
        fun actionResetAppData()
        fun actionSubscriptions(clickedItem: UIConfigItem)
        fun actionPushFragment(clickedItem: UIConfigItem)
        fun actionRestorePurchases()
    }

    /**
     * Created on the first tap in actionTestCatalog and set back to null when it finishes or when
     * completion fires, so a later tap starts a new count.
     */
    private var mTimer: ClickCounter? = null
    /**
     * Overwritten on every onClickItem call, even with null, and read later by getData.
     */
    var clickedItem: UIConfigItem? = null

    /**
     * Result order is a header before each section, that section's items, a header, the version
     * row, the reset row and a closing header. For example, two sections of three items give 2 + 6
     * + 1 + 2 + 1 = 12 entries. The same headerItem object appears several times, and config items
     * get their layoutType changed in place.
     */
    fun createItems(activity: Activity): ArrayList<UIConfigItem> {
        val sections = UIConfigurationManager.getInstance().settingsConfig
        val headerItem = UIConfigItem()
        headerItem.layoutType = LayoutType.ITEM_VIEW_HEADER_TYPE
        val items = arrayListOf<UIConfigItem>()
        sections?.let {
            for (section in it) {
                items.add(headerItem)
                for (item in section.items) {
                    if (item.type == ActionType.TYPE_LOGIN) {
                        // The login row uses the login layout only while a user is signed in, so
                        // the list must be rebuilt after a login or logout to show the change.
                        item.layoutType = if (LoginManager.getInstance().isUserLoggedIn(activity)) LayoutType.ITEM_VIEW_LOGIN_TYPE else LayoutType.ITEM_VIEW_STANDARD_TYPE
                    } else {
                        item.layoutType = LayoutType.ITEM_VIEW_STANDARD_TYPE
                    }

                    if (item.type == ActionType.TYPE_RESTORE_PURCHASE) {
                        // A restore row is left out when in-app purchase is disabled, after its
                        // layoutType has already been set.
                        if (PurchasesManager.getInstance().isInAppPurchaseEnable == false) {
                            continue
                        }
                    }

                    items.add(item)
                }
            }
        }

        // Add header line view
        items.add(headerItem)

        // Add application version and internal code version
        val appVersionItem = UIConfigItem()
        // The version name goes in the title and the numeric code in the subtitle; onClickItem
        // sends taps on this row to actionTestCatalog.
        val appVersionName = ApplicationUtils.getAppVersionName(activity)
        val appVersionCode = ApplicationUtils.getAppVersionCode(activity).toString()
        appVersionItem.type = ActionType.TYPE_APP_VERSION
        appVersionItem.setTitle(activity.getResources().getString(R.string.vpm_settings_item_app_version_title) + " : " + appVersionName)
        appVersionItem.subtitle = activity.getResources().getString(R.string.vpm_settings_item_build_title) + " : " + appVersionCode
        appVersionItem.layoutType = LayoutType.ITEM_VIEW_DOUBLE_LINE_TYPE
        items.add(appVersionItem)

        // Add reset app data.
        val resetAppDataItem = UIConfigItem()
        resetAppDataItem.type = ActionType.TYPE_RESET_APP_DATA
        resetAppDataItem.setTitle(activity.getResources().getString(R.string.vpm_settings_item_reset_app_data_title))
        resetAppDataItem.layoutType = LayoutType.ITEM_VIEW_STANDARD_TYPE
        items.add(resetAppDataItem)

        // Add last line.
        items.add(headerItem)
        return items
    }

    /**
     * The checks run in order and the first matching type wins; a null item or an unlisted type
     * calls nothing.
     */
    fun onClickItem(activity: Activity, item: UIConfigItem?, handler: ItemClickHandler?) {

        clickedItem = item

        if (item?.type == ActionType.TYPE_LOGIN) {
            if (!LoginManager.getInstance().isUserLoggedIn(activity)) {
                handler?.actionLogin()
            } else {
                handler?.actionLogout()
            }
        } else if (clickedItem?.type == ActionType.TYPE_SIGN_UP) {
            handler?.actionSignUp()
        } else if (clickedItem?.type == ActionType.TYPE_RESTORE_PURCHASE) {
            handler?.actionRestorePurchases()
        } else if (clickedItem?.type == ActionType.TYPE_CONTACT_US) {
            clickedItem?.let {
                // The link is checked with isValidString first and fetched again before being
                // passed on, so the handler never gets a link that failed that check.
                val isValid = StringUtils.isValidString(clickedItem?.additionalAttributes?.getLink(activity), 1)
                if (isValid) {
                    clickedItem?.additionalAttributes?.getLink(activity)?.let { link ->
                        handler?.actionContactUs(link)
                    }
                }
            }
        } else if (clickedItem?.type == ActionType.TYPE_RATE_APP) {
            handler?.actionRateApp()
        } else if (clickedItem?.type == ActionType.TYPE_APP_VERSION) {
            handler?.actionTestCatalog()
        } else if (clickedItem?.type == ActionType.TYPE_RESET_APP_DATA) {
            handler?.actionResetAppData()
        } else if (clickedItem?.type == ActionType.TYPE_SUBSCRIPTIONS) {
            clickedItem?.let {
                handler?.actionSubscriptions(it)
            }
        } else if ((clickedItem?.type ?: null) == ActionType.TYPE_STANDARD) {
            clickedItem?.let {
                handler?.actionPushFragment(it)
            }
        }
    }

    /**
     * The Activity stays referenced until the launched coroutine ends, and the work is cancelled
     * when the view model is cleared.
     */
    internal fun restorePurchases(context: Activity) {
        viewModelScope.launch {
            PurchasesManager.getInstance().launchRestorePurchases(context)
        }
    }

    /**
     * Returns null when nothing has been tapped. The url stays null when the item has no
     * additionalAttributes, while the title is always taken from the item.
     */
    fun getData(context: Context): BaseWebViewFragment.Data? {
        var data: BaseWebViewFragment.Data? = null
        clickedItem?.let {
            data = BaseWebViewFragment.Data()
            var url: String? = null
            var title: String? = null

            if (clickedItem?.additionalAttributes != null) {
                var isLocalUrl = false
                clickedItem?.additionalAttributes?.let {
                    if (it.isLocalUrl) {
                        isLocalUrl = true
                    }
                }
                val isFAQ = clickedItem?.getTitle(context).equals(context.getResources().getString(R.string.vpm_settings_item_faq_title), true)
                url = if(isLocalUrl) {
                    if (isFAQ) {
                        "file:///android_asset/FAQ/" + clickedItem?.additionalAttributes?.getLink(context)
                    } else {
                        "file:///android_asset/" + clickedItem?.additionalAttributes?.getLink(context)
                    }
                } else {
                    clickedItem?.additionalAttributes?.getLink(context)
                }
            }

            title = clickedItem?.getTitle(context)
            data?.setUrl(url)?.setTitle(title)
        }
        return data
    }

    // Counts taps within the timer window and runs completion once the click limit is reached
    fun actionTestCatalog(completion: () -> Unit) {

        if (mTimer == null) {
            mTimer = object : ClickCounter(5, 2000, 2000) {

                override fun onTick(millisUntilFinished: Long) {
                }

                // When the counter's window ends it drops itself, so taps spread too far apart
                // never reach completion.
                override fun onFinish() {
                    mTimer?.reset()
                    mTimer = null
                }

            }
            mTimer?.start()
        }

        // Null values count as 0 on both sides. A tap made while clickCount is below clickLimit
        // only registers a click. The first tap that finds the count at the limit clears the
        // counter and runs completion instead.
        if (mTimer?.clickCount ?: 0 < mTimer?.clickLimit ?: 0) {
            mTimer?.click()
        } else {
            mTimer?.reset()
            mTimer = null
            completion.invoke()
        }
    }
}
