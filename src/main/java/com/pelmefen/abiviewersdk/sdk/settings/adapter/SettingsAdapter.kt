/*
 * Shows settings entries in a RecyclerView, drawing each entry with one of four row layouts chosen
 * by its layout type. getItemViewType returns that type's int value, and onCreateViewHolder
 * inflates the matching layout. SettingItemHolder then looks up only that layout's views and
 * leaves the others null. onBindViewHolder fills the title, subtitle, icon and arrow according to
 * the same type. Clicks on a row container or on the logout label go to the
 * AdapterView.OnItemClickListener given at construction, together with the row position and the
 * clicked view's id.
 */
package com.pelmefen.abiviewersdk.sdk.settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.config.LayoutType
import com.pelmefen.abiviewersdk.sdk.config.NavigationType
import com.pelmefen.abiviewersdk.sdk.config.UIConfigItem

/**
 * The item list defaults to empty and can later be replaced through setItemList; the click
 * listener is required and is shared by every holder.
 */
class SettingsAdapter(
    private var myItemList: List<UIConfigItem> = listOf(),
    private var onItemClickListener: AdapterView.OnItemClickListener,
) : RecyclerView.Adapter<SettingsAdapter.SettingItemHolder>() {

    /**
     * These four layouts correspond one-to-one with the LayoutType values handled in
     * onCreateViewHolder and in the holder's init block.
     */
    private val loginLayout = R.layout.stg_view_item_login
    private val standardLayout = R.layout.stg_view_item_standard
    private val headerLayout = R.layout.stg_view_item_header
    private val doubleLineLayout = R.layout.stg_view_item_double_line

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingItemHolder {

        // A layoutType value outside these four throws IllegalStateException, so every
        // UIConfigItem must carry one of these types.
        val view = when (viewType) {
            LayoutType.ITEM_VIEW_LOGIN_TYPE.value -> {
                LayoutInflater.from(parent.context).inflate(loginLayout, parent, false)
            }
            LayoutType.ITEM_VIEW_STANDARD_TYPE.value -> {
                LayoutInflater.from(parent.context).inflate(standardLayout, parent, false)
            }
            LayoutType.ITEM_VIEW_HEADER_TYPE.value -> {
                LayoutInflater.from(parent.context).inflate(headerLayout, parent, false)
            }
            LayoutType.ITEM_VIEW_DOUBLE_LINE_TYPE.value -> {
                LayoutInflater.from(parent.context).inflate(doubleLineLayout, parent, false)
            }
            else -> throw IllegalStateException()
        }
        return SettingItemHolder(view, viewType)
    }

    fun getItem(position: Int): UIConfigItem? {
        // Null is returned only for an empty list; a position outside a non-empty list still
        // throws IndexOutOfBoundsException from the list access.
        if (myItemList.isEmpty()) return null
        return myItemList[position]
    }

    override fun getItemViewType(position: Int): Int {
        // This value is the viewType that onCreateViewHolder and SettingItemHolder switch on, so
        // rows of the same type share recycled holders.
        return myItemList[position].layoutType.value
    }

    override fun onBindViewHolder(holder: SettingItemHolder, position: Int) {

        val item = myItemList.get(position)
        val title = item.getTitle(holder.itemView.context)
        val subtitle = myItemList.get(position).subtitle
        val imageId = myItemList.get(position).drawableResId
        val navigationType = myItemList.get(position).navigationType
        val viewType = getItemViewType(position)

        if (viewType == LayoutType.ITEM_VIEW_LOGIN_TYPE.value) {
            holder.title?.let {
                // Login rows show the logged-in user's name from LoginManager, not the item's
                // title; when no user info exists, the text is set to null.
                it.text = LoginManager.instance.userInfo?.userName
            }

            // A drawableResId of 0 or less means no icon and the icon is hidden with GONE;
            // otherwise it is set VISIBLE again, because a recycled holder may still be hidden
            // from an earlier row.
            if (imageId <= 0) {
                holder.icon?.let { it.visibility = View.GONE }
            } else {
                holder.icon?.setImageResource(imageId)
                holder.icon?.let { it.visibility = View.VISIBLE }
                val cParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                // The label container is placed to the right of the icon only when an icon is
                // shown; with no icon, its XML layout params stay in place.
                holder.icon?.let { cParams.addRule(RelativeLayout.RIGHT_OF, it.id) }
                cParams.setMargins(0, 0, 0, 0)
                holder.loginLabelContainer?.layoutParams = cParams
            }
        } else if (viewType == LayoutType.ITEM_VIEW_STANDARD_TYPE.value) {

            holder.title?.text = title

            if (navigationType == NavigationType.NAVIGATION_TYPE_PUSH) {
                holder.arrow?.let { it.visibility = View.VISIBLE }
            } else {
                // INVISIBLE rather than GONE keeps the arrow's space, so titles line up whether or
                // not a row navigates.
                holder.arrow?.let { it.visibility = View.INVISIBLE }
            }

            if (imageId <= 0) {
                holder.icon?.let { it.visibility = View.GONE }
            } else {
                holder.icon?.setImageResource(imageId)
                holder.icon?.let { it.visibility = View.VISIBLE }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                params.setMargins(0, 0, 0, 0)
                holder.labelContainer?.layoutParams = params
            }
        } else if (viewType == LayoutType.ITEM_VIEW_HEADER_TYPE.value) {
            // Header rows take nothing from the item, since their holder has no views looked up.
            return
        } else if (viewType == LayoutType.ITEM_VIEW_DOUBLE_LINE_TYPE.value) {
            // Double-line rows also set the subtitle; a null subtitle clears any text left by the
            // previous row bound to this holder.
            holder.title?.text = title
            holder.subTitle?.text = subtitle

            if (imageId <= 0) {
                holder.icon?.let { it.visibility = View.GONE }
            } else {
                holder.icon?.setImageResource(imageId)
                holder.icon?.let { it.visibility = View.VISIBLE }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                params.setMargins(0, 0, 0, 0)
                holder.labelContainer?.layoutParams = params
            }
        }
    }

    override fun getItemCount(): Int = myItemList.size

    /**
     * Only the list reference is replaced; the displayed rows change when the RecyclerView is
     * notified or rebinds, and getItemCount reads the new size right away.
     */
    fun setItemList(myItemList: List<UIConfigItem>) {
        this.myItemList = myItemList
    }

    /**
     * The type given here must be the viewType used to inflate itemView, because the view ids
     * looked up differ per layout and a mismatch leaves every field null.
     */
    inner class SettingItemHolder(itemView: View, type: Int) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * ITEM LOGIN
         */
        private var loginContainer: RelativeLayout? = null
        /**
         * The public fields below are set by init only for the matching layout type;
         * onBindViewHolder reaches them with safe calls because the others stay null.
         */
        var loginLabelContainer: RelativeLayout? = null
        var icon: ImageView? = null
        var title: TextView? = null
        var logout: TextView? = null

        /**
         * ITEM STANDARD
         */
        private var standardContainer: RelativeLayout? = null
        var labelContainer: LinearLayout? = null
        var arrow: ImageView? = null

        /**
         * ITEM DOUBLE LINE
         */
        private var mainContainer: LinearLayout? = null
        var subTitle: TextView? = null


        init {

            if (type == LayoutType.ITEM_VIEW_LOGIN_TYPE.value) {
                loginContainer = itemView.findViewById(R.id.main_container_item_login)
                loginLabelContainer = itemView.findViewById(R.id.container_item_login_label)
                icon = itemView.findViewById(R.id.item_login_icon)
                title = itemView.findViewById(R.id.item_login_title)
                logout = itemView.findViewById(R.id.item_logout)
                loginContainer?.let { it.setOnClickListener(this@SettingItemHolder) }
                // The whole login row and its logout label both report clicks; the listener tells
                // them apart by the view id passed in onClick.
                logout?.let { it.setOnClickListener(this@SettingItemHolder) }
            } else if (type == LayoutType.ITEM_VIEW_STANDARD_TYPE.value) {
                standardContainer = itemView.findViewById(R.id.main_container_item_standard)
                labelContainer = itemView.findViewById(R.id.container_item_standard_label)
                icon = itemView.findViewById(R.id.item_standard_icon)
                arrow = itemView.findViewById(R.id.item_standard_arrow)
                title = itemView.findViewById(R.id.item_standard_title)
                standardContainer?.let { it.setOnClickListener(this@SettingItemHolder) }
            } else if (type == LayoutType.ITEM_VIEW_HEADER_TYPE.value) {
                // header items have no views to bind
            } else if (type == LayoutType.ITEM_VIEW_DOUBLE_LINE_TYPE.value) {
                mainContainer = itemView.findViewById(R.id.main_container_item_double_line)
                labelContainer = itemView.findViewById(R.id.container_item_double_line_label)
                icon = itemView.findViewById(R.id.item_double_line_icon)
                title = itemView.findViewById(R.id.item_double_line_title)
                subTitle = itemView.findViewById(R.id.item_double_line_subtitle)
                mainContainer?.let { it.setOnClickListener(this@SettingItemHolder) }
            }
        }

        /**
         * This method is called when component is clicked
         *
         * @param view
         */
        override fun onClick(view: View) {
            // The parent argument is null because there is no AdapterView. The position is the
            // holder's current adapter position, which is RecyclerView.NO_POSITION (-1) while the
            // row is not bound. The view id is passed as the long id argument.
            onItemClickListener.onItemClick(null, view, bindingAdapterPosition, view.id.toLong())
        }
    }
}
