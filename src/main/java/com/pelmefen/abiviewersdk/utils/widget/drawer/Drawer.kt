/*
 * RelativeLayout that inflates a view binding holding a RecyclerView and two ViewStubs. The
 * footerLayout and headerLayout attributes of the DrawerLayout styleable choose layouts to inflate
 * into those stubs during construction. Item selection is passed to the DrawerAdapter set through
 * the adapter property. Clicks arrive through a touch listener added to the RecyclerView. Every
 * constructor calls init, so the binding and recycler setup are ready before any public member is
 * used.
 */
package com.pelmefen.abiviewersdk.utils.widget.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.DrawerBinding
import com.pelmefen.abiviewersdk.sdk.config.LayoutType
import com.pelmefen.abiviewersdk.utils.widget.drawer.adapter.DrawerAdapter
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.RecyclerViewSimpleItemClickListener

class Drawer : RelativeLayout {
    /**
     * Assigned in init. Reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DrawerBinding

    /**
     * A ViewStub can be inflated only once, because it removes itself from its parent. The header
     * and footer are therefore inflated only from init.
     */
    private val mHeaderViewStub: ViewStub get() = binding.containerHeader
    private var mHeaderView: View? = null
    /**
     * Null when no headerLayout attribute was given.
     */
    val headerView get() = mHeaderView

    private val mFooterViewStub: ViewStub get() = binding.containerFooter
    private var mFooterView: View? = null
    val footerView get() = mFooterView

    val recyclerView: RecyclerView
        get() = binding.recyclerView

    /**
     * The getter casts the recycler's adapter, so that adapter must be a DrawerAdapter or null.
     */
    var adapter get() = recyclerView.adapter as DrawerAdapter<*>?
    set(value) { recyclerView.adapter = value }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }
    constructor(context: Context) : super(context) {
        init(context, null)
    }


    private fun init(context: Context, attrs: AttributeSet?) {

        // Passing this as the parent attaches the inflated views directly to the drawer.
        binding = DrawerBinding.inflate(LayoutInflater.from(context), this)

        recyclerView.let {
            // Fixed size lets the RecyclerView skip re-laying itself out when only the item
            // contents change.
            it.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(context)
            it.layoutManager = layoutManager
        }

        attrs?.let { attributes ->
            val attributesTypedArray = context.theme.obtainStyledAttributes(attributes, R.styleable.DrawerLayout, 0, 0)
            // The TypedArray is recycled in finally, so it is released even if reading or
            // inflating throws.
            try {

                // 0 is the default for a missing attribute, so only a real resource id passes the
                // > 0 checks below.
                val footerLayout = attributesTypedArray.getResourceId(R.styleable.DrawerLayout_footerLayout, 0)
                val headerLayout = attributesTypedArray.getResourceId(R.styleable.DrawerLayout_headerLayout, 0)

                // The footer stub is inflated before the header stub.
                if (footerLayout > 0) setFooterView(footerLayout)
                if (headerLayout > 0) setHeaderView(headerLayout)
            } finally {
                attributesTypedArray.recycle()
            }
        }
    }

    private fun setHeaderView(@LayoutRes layoutRes: Int) {
        mHeaderViewStub.let {
            it.layoutResource = layoutRes
            mHeaderView = it.inflate()
        }
    }

    private fun setFooterView(@LayoutRes layoutRes: Int) {
        mFooterViewStub.let {
            it.layoutResource = layoutRes
            mFooterView = it.inflate()
        }
    }

    /**
     * Returns false when no adapter is set. Otherwise it returns the adapter's own result.
     */
    fun setItemSelected(position: Int): Boolean {
        return adapter?.setItemSelected(position) ?: false
    }

    fun getSelectedItem(): Int {
        // -1 means that no adapter is set.
        return adapter?.getSelectedItemPosition() ?: -1
    }


    /**
     * Each call adds another touch listener, and each one reports ITEM_VIEW_STANDARD_TYPE whatever
     * item was tapped. The listener's boolean is passed back to
     * RecyclerViewSimpleItemClickListener.
     */
    fun addOnItemClickListener(listener: ItemClickListener) {
        recyclerView.addOnItemTouchListener(object : RecyclerViewSimpleItemClickListener() {
            override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int): Boolean {
                return listener.onItemClick(recyclerView, view, LayoutType.ITEM_VIEW_STANDARD_TYPE, position)
            }
        })
    }

    /**
     * Callback for drawer item taps, receiving the item type and adapter position.
     */
    interface ItemClickListener {
        fun onItemClick(recyclerView: RecyclerView?, view: View?, itemType: LayoutType, position: Int): Boolean
    }
}
