/*
 * Binds a nullable list of issues to grid cells in a RecyclerView and turns taps on those cells
 * into calls on an issue action controller. A full bind shows a placeholder cover and loads the
 * real one, then sets the title, progress bar and state label from the issue's local state, which
 * it reads from the issue data manager. Payload binds redo only the progress and label part. The
 * cover tap, the overflow menu and the label all follow the same decision tree: paid and not
 * downloaded, then authorization, then login. The main item's cover is blurred on a single
 * background thread, and the result is posted back to the main thread. Until
 * setIssueActionController is called, taps and menu choices do nothing.
 */
package com.pelmefen.abiviewersdk.catalog.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.glide.GlideApp
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.ICatalogDataManager
import com.pelmefen.abiviewersdk.catalog.interfaces.IssueActionsController
import com.pelmefen.abiviewersdk.catalog.listeners.ImageLoadingListener
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.graphics.BitmapUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Open, so it can be subclassed. A null issue list gives an item count of zero.
 */
open class NewsstandIssueMainAdapter
    (
    private val context: Activity,
    issueList: List<IIssue>?
) : AbsNewsstandIssueAdapter(context) {

    // Replaced as a whole by updateDataSet. Every reader either null-checks it or uses a safe
    // call, so a null list yields no items and no issue.
    private var mIssueList: List<IIssue>? = issueList
    // Stays null until setIssueActionController is called. Each use goes through ?. or a null
    // check, so actions are dropped without error while it is null.
    private var mIssueActionController: IssueActionsController? = null

    // All holders share one instance of each listener. The listeners find their item by calling
    // findContainingViewHolder on the clicked view, not from a position captured at bind time, so
    // recycled views act on their current item.
    private val mIssueCoverOnLongClickListener: IssueCoverOnLongClickListener = IssueCoverOnLongClickListener()
    private val mIssueCoverOnClickListener: IssueCoverOnClickListener = IssueCoverOnClickListener()
    private val mIssueMenuOnClickListener: IssueMenuOnClickListener = IssueMenuOnClickListener()

    // Blur jobs run here one at a time, in the order they are submitted, off the main thread.
    private val executor: Executor = Executors.newSingleThreadExecutor()

    private val mCatalogDataManager: ICatalogDataManager? = CatalogDataManager.getInstance()
    private val mIssueDataManager: IIssueDataManager? = IssueDataManager.getInstance()

    // Both cover resolutions and the blur flag are read from resources once, when the adapter is
    // built.
    private val mainItemRequestedResolution = context.resources.getInteger(R.integer.ctl_NewsstandGridMainItemResolution)
    private val itemRequestedResolution = context.resources.getInteger(R.integer.ctl_NewsstandGridItemResolution)
    private val blurMode: Boolean = context.resources.getBoolean(R.bool.ctl_newsstand_blur_enabled)

    init {
        // Stable ids come from getItemId. They let the RecyclerView match views to items across
        // notifyDataSetChanged.
        setHasStableIds(true)
    }

    // Deliberately empty. All binding happens in the payload overload below.
    override fun onBindViewHolder(holder: NewsstandMagazineGridViewHolder, position: Int) {
        // Not implemented here
    }

    override fun onBindViewHolder(holder: NewsstandMagazineGridViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Reads the item at the holder's binding adapter position, not at the position argument.
        val issue = mIssueList?.get(holder.bindingAdapterPosition) // get the issue relative to the view

        // A non-empty payload means a partial refresh. The cover, listeners and title keep their
        // values, and only the progress bar and state label are redone.
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                when (payload) {
                    is IIssueLocalState -> {
                        // Update progress and button state
                        if (issue != null) {
                            setupHolderForIssueLocalState(holder, issue, payload)
                        }
                        // Returning here ends the bind at the first local-state payload. Any
                        // payloads after it in the same batch are not looked at.
                        return
                    }

                    is PricesChangedStub -> {
                        // Refresh the price-related state of the item
                        val localState = mIssueDataManager?.getIssueLocalState(issue?.id.toString())
                        if (issue != null) {
                            setupHolderForIssueLocalState(holder, issue, localState)
                        }
                    }
                }
            }
        } else {

            // The ?: binds tighter than <=, so the test is (size or 0) <= 1. With one issue the
            // divider is GONE; with five it is VISIBLE.
            if (mIssueList?.size ?: 0 <= 1) holder.divider?.visibility  = View.GONE else holder.divider?.visibility  = View.VISIBLE

            // Puts the placeholder into the recycled view at every full bind, with a 200 ms
            // cross-fade, before the real cover is requested.
            holder.imageView?.let { imageView ->
                GlideApp.with(imageView)
                    .load(R.drawable.ctl_placeholder_cover_grid)
                    .transition(DrawableTransitionOptions.withCrossFade(200)) // Fade duration
                    .into(imageView)
            }


            holder.imageView?.setOnClickListener(mIssueCoverOnClickListener)
            // The long-click info dialog is attached only when the app runs in debug mode.
            if (ApplicationUtils.isDebugMode(context)) {
                holder.imageView?.setOnLongClickListener(mIssueCoverOnLongClickListener)
            }

            setupBlurGradientLayerView(holder)

            // The main item loads at the main resolution and gets a blurred backdrop from its
            // cover.
            if (getItemViewType(position) == VIEW_TYPE_MAIN_ITEM) {
                issue?.let { theIssue ->
                    holder.imageView?.let {
                        mCatalogDataManager?.loadIssueCoverImage(holder.itemView.context, theIssue, it, mainItemRequestedResolution, object : ImageLoadingListener {
                            override fun onLoadingStarted(imageUri: String, view: View?) {}
                            override fun onLoadingFailed(imageUri: String, view: View?) {}

                            override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap?) {

                                // A null bitmap skips the blur, so that item gets no blurred
                                // backdrop.
                                loadedImage?.let { executor.execute(BlurTask(holder.itemView.context, holder, it)) }
                                // apply blur on a low quality version of cover
                            }

                            override fun onLoadingCancelled(imageUri: String, view: View?) {}
                        })
                    }
                }
            } else {
                issue?.let { theIssue ->
                    holder.imageView?.let { mCatalogDataManager?.loadIssueCoverImage(holder.itemView.context, theIssue, it, itemRequestedResolution) }
                }
            }

            holder.containerOverflowMenu?.setOnClickListener(mIssueMenuOnClickListener)

            // The title text comes from the shared formatter on CatalogViewModel.
            holder.titleLabel?.text = issue?.getLabel(CatalogViewModel.formatter)

            // Set the state label based on the issue local state
            val issueLocalState: IIssueLocalState? = mIssueDataManager?.getIssueLocalState(issue?.id.toString())
            if (issue != null) {
                setupHolderForIssueLocalState(holder, issue, issueLocalState)
            }
        }
    }

    // Shared by full and payload binds. It computes the progress bar and the state label from the
    // paid flag, the authorization flag, the login state and the local state. For example, a paid
    // issue that is NOT_DOWNLOADED, not authorized, with price display on and getPrice returning
    // null, shows the purchase string. A null local state takes the else branch: the label is made
    // visible, the when falls to the logging case, and the label text is left unchanged.
    private fun setupHolderForIssueLocalState(holder: NewsstandMagazineGridViewHolder, issue: IIssue, issueLocalState: IIssueLocalState?) {
        // Display or hide the progress bar based on the current localState
        if (issueLocalState != null && (issueLocalState.isDownloading || issueLocalState.state == IIssueLocalState.State.READABLE)) {
            // READABLE counts as well as isDownloading, so an issue that can be read while still
            // downloading keeps its bar.
            holder.progressBar?.visibility  = View.VISIBLE
            holder.progressBar?.progress = issueLocalState.downloadProgress
        } else {
            // INVISIBLE, not GONE, so the bar keeps its space in the layout and the cell does not
            // shift when the bar appears.
            holder.progressBar?.visibility  = View.INVISIBLE
        }

        // This test matches the ones in the cover click and overflow menu listeners. The label
        // therefore names the action that a tap on that cell performs.
        if (!issue.isFree && issueLocalState?.state == IIssueLocalState.State.NOT_DOWNLOADED) {
            // Issue is paid and not downloaded
            if (issue.authorization) {
                holder.stateLabel?.text = context.resources.getString(R.string.vpm_catalog_issue_menu_download)
                // Cells of view type 1 get a background drawable for the label. Every other type
                // only changes the label's text color.
                if (holder.itemViewType == 1) {
                    holder.stateLabel?.background = ContextCompat.getDrawable(context, R.drawable.ctl_action_label_download)
                } else {
                    holder.stateLabel?.setTextColor(ContextCompat.getColor(context, R.color.ctl_newsstand_issue_download))
                }
                holder.stateLabel?.visibility  = View.VISIBLE
            } else {
                // If price display is on, the label shows the issue's price and falls back to the
                // purchase string when getPrice returns null. If price display is off, it always
                // shows the purchase string.
                val price: String? = if (context.resources.getBoolean(R.bool.ctl_newsstand_price_enabled)) {
                    issue.getPrice(context) ?: context.resources.getString(R.string.vpm_catalog_issue_menu_purchase)
                } else {
                    context.resources.getString(R.string.vpm_catalog_issue_menu_purchase)
                }
                holder.stateLabel?.text = price
                if (holder.itemViewType == 1) {
                    holder.stateLabel?.background = ContextCompat.getDrawable(context, R.drawable.ctl_action_label_purchase)
                } else {
                    holder.stateLabel?.setTextColor(ContextCompat.getColor(context, R.color.ctl_newsstand_issue_purchase))
                }
                // Show the purchase label only for anonymous sessions
                if (LoginManager.getInstance().isUserLoggedIn(context)) {
                    // A logged-in user without authorization sees no label. Tapping that cover
                    // opens the dialog in IssueCoverOnClickListener instead of starting a
                    // purchase.
                    holder.stateLabel?.visibility  = View.GONE
                } else {
                    holder.stateLabel?.visibility  = View.VISIBLE
                }
            }
        } else {
            // The issue is free or not in the NOT_DOWNLOADED state. Show its download state.
            holder.stateLabel?.visibility  = View.VISIBLE
            when (issueLocalState?.state) {
                IIssueLocalState.State.NOT_DOWNLOADED -> {
                    holder.stateLabel?.text = context.resources.getString(R.string.vpm_catalog_issue_menu_download)
                    if (holder.itemViewType == 1) {
                        holder.stateLabel?.background = ContextCompat.getDrawable(context, R.drawable.ctl_action_label_download)
                    } else {
                        holder.stateLabel?.setTextColor(ContextCompat.getColor(context, R.color.ctl_newsstand_issue_download))
                    }
                }

                IIssueLocalState.State.DELETING -> {
                    // Only the text changes for DELETING. The background or color stays as set for
                    // the previous state.
                    holder.stateLabel?.setText(R.string.vpm_catalog_issue_menu_deleting)
                }

                IIssueLocalState.State.DOWNLOADING -> {
                    holder.stateLabel?.text = context.resources.getString(R.string.vpm_catalog_issue_menu_downloading)
                    if (holder.itemViewType == 1) {
                        holder.stateLabel?.background = ContextCompat.getDrawable(context, R.drawable.ctl_action_label_download)
                    } else {
                        holder.stateLabel?.setTextColor(ContextCompat.getColor(context, R.color.ctl_newsstand_issue_downloading))
                    }
                }

                // All three states mean the issue can be opened, so they share the Read label and
                // style.
                IIssueLocalState.State.READABLE, IIssueLocalState.State.DOWNLOADED, IIssueLocalState.State.DOWNLOADING_READABLE -> {
                    holder.stateLabel?.text = context.resources.getString(R.string.vpm_catalog_issue_menu_read)
                    if (holder.itemViewType == 1) {
                        holder.stateLabel?.background = ContextCompat.getDrawable(context, R.drawable.ctl_action_label_read)
                    } else {
                        holder.stateLabel?.setTextColor(ContextCompat.getColor(context, R.color.ctl_newsstand_issue_read))
                    }
                }

                else -> Timber.e("Unhandled issue state!")
            }
        }
    }


    // An empty count for a null list means no bind is ever requested.
    override fun getItemCount(): Int = mIssueList?.size ?: 0

    // A bounds-checked lookup. It returns null instead of throwing for positions outside the list,
    // including RecyclerView.NO_POSITION (-1).
    fun getItemInPosition(position: Int): IIssue? {
        var result: IIssue? = null
        if (position >= 0 && position < (mIssueList?.size ?: 0)) {
            mIssueList?.let { issues ->
                result = issues[position]
            }
        }
        return result
    }

    // The id is the issue's hashCode, so issues that are equal under equals and hashCode get the
    // same id. The ?: 0 applies only when the list itself is null.
    override fun getItemId(position: Int): Long = mIssueList?.get(position)?.hashCode()?.toLong() ?: 0

    // There is no diffing. Every item rebinds fully with empty payloads, and the stable ids let
    // views be matched to their items.
    fun updateDataSet(issueList: List<IIssue>?) {
        this.mIssueList = issueList
        notifyDataSetChanged()
    }

    // Returns the current list reference, or null.
    val dataSet: List<IIssue>? get() = mIssueList

    // Must be called before taps can act. The menu listener captures the controller that is set
    // when the menu opens.
    fun setIssueActionController(mController: IssueActionsController) {
        this.mIssueActionController = mController
    }

    // The range is inclusive. For first = 3 and last = 7, the count is 7 - 3 + 1 = 5 items, each
    // rebound with the price marker payload.
    fun notifyPricesForItemRange(firstVisibleItemPosition: Int, lastVisibleItemPosition: Int) {
        notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1, PRICES_CHANGED_STUB)
    }

    // Has no members. Only its type is used, for the is check in the payload bind.
    protected class PricesChangedStub

    // Runs at every full bind, so a recycled cell always gets the current mode. With blur on, the
    // blur container shows and the dark gradient hides. With blur off, this is reversed and the
    // title turns the dark label color.
    private fun setupBlurGradientLayerView(holder: NewsstandMagazineGridViewHolder) {
        if (blurMode) {
            holder.blurGradientLayerView?.showBlurContainer()
            holder.blurGradientLayerView?.hideGradientDark()

        } else {
            holder.blurGradientLayerView?.hideBlurContainer()
            holder.blurGradientLayerView?.showGradientDark()
            // The ?. skips the whole call, including its argument, when titleLabel is null. The !!
            // is therefore evaluated only on a non-null label.
            holder.titleLabel?.setTextColor(ContextCompat.getColor(holder.titleLabel!!.context, R.color.ctl_newsstand_grid_item_label_dark))
        }
    }


    companion object {
        // Just a marker to differentiate a generic list update from a payload-driven price update.
        private val PRICES_CHANGED_STUB = PricesChangedStub()
    }

    // onClick cover item.
    inner class IssueCoverOnClickListener : View.OnClickListener {
        /**
         * When the list is missing or empty, or the view is no longer in a holder, a tap does
         * nothing. A paid issue that is NOT_DOWNLOADED starts a download if authorized. Otherwise
         * it shows an info dialog to logged-in users and starts a purchase for anonymous ones. Any
         * other issue is read when it is in a readable state, downloaded when it is
         * NOT_DOWNLOADED, and ignored in other states.
         */
        override fun onClick(v: View) {
            val holder = recyclerView?.findContainingViewHolder(v)
            if (holder != null && mIssueList != null && mIssueList!!.isNotEmpty()) {
                // An out-of-range binding position, such as -1 during a layout change, is caught
                // and becomes a null issue.
                val selectedIssue: IIssue? = try {
                    mIssueList?.get(holder.bindingAdapterPosition)
                } catch (ex: IndexOutOfBoundsException) {
                    ex.printStackTrace()
                    null
                }
                // With a null issue the key becomes "null". Both branches below then pass a null
                // id or do nothing.
                val localState: IIssueLocalState? = mIssueDataManager?.getIssueLocalState(selectedIssue?.id.toString())
                if (selectedIssue != null && !selectedIssue.isFree && localState?.state == IIssueLocalState.State.NOT_DOWNLOADED) {
                    if (selectedIssue.authorization) {
                        mIssueActionController?.actionIssueDownload(selectedIssue.id.toString())
                    } else {
                        if (LoginManager.getInstance().isUserLoggedIn(context)) {
                            AlertDialog.Builder(v.context)
                                    .setMessage(context.resources.getString(R.string.vpm_catalog_dialog_message))
                                    .setCancelable(true)
                                    .setPositiveButton(context.resources.getString(R.string.vpm_catalog_dialog_dismiss)) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                    .show()
                        } else {
                            mIssueActionController?.actionIssuePurchase(selectedIssue.id)
                        }
                    }
                } else {
                    when (localState?.state) {
                        IIssueLocalState.State.DOWNLOADING_READABLE, IIssueLocalState.State.DOWNLOADED, IIssueLocalState.State.READABLE -> mIssueActionController?.actionIssueRead(selectedIssue?.id)
                        IIssueLocalState.State.NOT_DOWNLOADED -> mIssueActionController?.actionIssueDownload(selectedIssue?.id)
                        else -> {
                        }
                    }
                }
            }
        }
    }

    // onLongClick cover item - Debug only!
    private inner class IssueCoverOnLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            // Shows the issue's toString for inspection. Returning true consumes the long press,
            // so no click fires after it.
            val holder = recyclerView?.findContainingViewHolder(v)
            if (holder != null) {
                AlertDialog.Builder(v.context)
                        .setTitle("Issue Info")
                        .setMessage((mIssueList?.get(holder.bindingAdapterPosition)).toString())
                        .setCancelable(true)
                        .show()
            }
            return true
        }
    }

    // Menu item click
    private inner class IssueMenuOnClickListener : View.OnClickListener {
        /**
         * Picks the menu resource with the same decision tree as the cover tap. For a state with
         * no match, such as DELETING, nothing is inflated.
         */
        override fun onClick(v: View) {
            val holder = recyclerView?.findContainingViewHolder(v)
            if (holder != null) {
                val issue: IIssue? = getItemInPosition(holder.bindingAdapterPosition)
                val menu = PopupMenu(v.context, v)
                if (mIssueActionController != null && issue != null) {
                    // The item listener is attached only when both the controller and the issue
                    // exist. Otherwise the menu items do nothing when chosen.
                    menu.setOnMenuItemClickListener(IssueMenuItemOnClickListener(issue, mIssueActionController!!))
                }
                val issueLocalState: IIssueLocalState? = mIssueDataManager?.getIssueLocalState(issue?.id.toString())

                if (issue != null && !issue.isFree && issueLocalState?.state == IIssueLocalState.State.NOT_DOWNLOADED) {
                    if (issue.authorization) {
                        menu.inflate(R.menu.ctl_newsstand_grid_issue_not_downloaded_menu)
                    } else {
                        // Anonymous users get the purchase menu, logged-in users the logged purchase menu
                        if (!LoginManager.getInstance().isUserLoggedIn(context)) {
                            menu.inflate(R.menu.ctl_newsstand_grid_issue_purchase_menu)
                        } else {
                            menu.inflate(R.menu.ctl_newsstand_grid_issue_logged_purchase_menu)
                        }
                    }
                } else {
                    when (issueLocalState?.state) {
                        IIssueLocalState.State.READABLE -> menu.inflate(R.menu.ctl_newsstand_grid_issue_readable_menu)
                        IIssueLocalState.State.DOWNLOADING_READABLE -> menu.inflate(R.menu.ctl_newsstand_grid_issue_downloading_readable_menu)
                        IIssueLocalState.State.DOWNLOADING -> menu.inflate(R.menu.ctl_newsstand_grid_issue_downloading_menu)
                        IIssueLocalState.State.DOWNLOADED -> menu.inflate(R.menu.ctl_newsstand_grid_issue_downloaded_menu)
                        IIssueLocalState.State.NOT_DOWNLOADED -> menu.inflate(R.menu.ctl_newsstand_grid_issue_not_downloaded_menu)
                        else -> {
                        }
                    }
                }

                // Set the issue summary menu item invisible if issue has no summary
                val item = menu.menu.findItem(R.id.newsstand_grid_issue_summary_item)
                // findItem returns null when the inflated menu has no summary entry, and then
                // nothing is hidden.
                if (item != null && issue != null && !issue.hasSummary()) {
                    item.isVisible = false
                }
                menu.show()
            }
        }
    }

    // Menu item click listener
    private class IssueMenuItemOnClickListener(val issue: IIssue, var issueActionController: IssueActionsController) : PopupMenu.OnMenuItemClickListener {

        /**
         * Maps each menu id to a controller call. Resume reuses the download call. An unknown id
         * is logged and returns false, so the event is not consumed.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            if (item.itemId == R.id.newsstand_grid_issue_download_item) {
                issueActionController.actionIssueDownload(issue.id)
            } else if (item.itemId == R.id.newsstand_grid_issue_purchase_item) {
                issueActionController.actionIssuePurchase(issue.id)
            } else if (item.itemId == R.id.newsstand_grid_issue_read_item) {
                issueActionController.actionIssueRead(issue.id)
            } else if (item.itemId == R.id.newsstand_grid_issue_delete_item) {
                issueActionController.actionIssueDelete(issue.id)
            } else if (item.itemId == R.id.newsstand_grid_issue_pause_download_item) {
                issueActionController.actionIssueDownloadPause(issue.id)
            } else if (item.itemId == R.id.newsstand_grid_issue_resume_download_item) {
                issueActionController.actionIssueDownload(issue.id)
            } else if (item.itemId == R.id.newsstand_grid_issue_summary_item) {
                issueActionController.actionIssueShowSummary(issue.id)
            } else {
                Timber.w("Unhandled menu item id!")
                return false
            }
            return true
        }
    }


    // Runs on the adapter's executor. It builds the blurred backdrop off the main thread and then
    // posts the view changes to the main looper, because views may only be changed on the main
    // thread.
    private inner class BlurTask(private val context: Context, private val holder: NewsstandMagazineGridViewHolder, private var cover: Bitmap) : Runnable {
        /**
         * Stays null when blur mode is off or when the blur returns null. In that case the posted
         * block only resizes the layout.
         */
        private var croppedBitmap: Bitmap? = null
        private val uiHandler = Handler(Looper.getMainLooper())

        override fun run() {
            if (blurMode) {
                val viewWidth = 400
                // This is width divided by height. For an 800x1200 cover the ratio is 0.667, so
                // the scaled height is 400 / 0.667, which is 600.
                val heightRatio = cover.width.toFloat() / cover.height.toFloat()
                cover = Bitmap.createScaledBitmap(cover, viewWidth, (viewWidth / heightRatio).roundToInt(), false)
                val radius = context.resources.getInteger(R.integer.ctl_newsstand_magazine_blur_radius)
                val sampling = TypedValue()
                context.resources.getValue(R.dimen.ctl_newsstand_magazine_blur_scale_bitmap_factor, sampling, true)
                val samplingValue = sampling.float
                // The radius and the sampling factor both come from resources. The factor is read
                // through TypedValue because the dimen holds a plain float.
                val blurredBitmap = BitmapUtils.createBlurredImage(radius, cover, samplingValue)
                if (blurredBitmap != null) {
                    // Keeps the top half of whatever size the blur returns, starting at y = 0. A
                    // 400x600 result becomes 400x300.
                    croppedBitmap = Bitmap.createBitmap(blurredBitmap, 0, 0, blurredBitmap.width, blurredBitmap.height / 2)
                }
            }

            uiHandler.post {
                croppedBitmap?.let {
                    holder.blurGradientLayerView?.setBlurredImageBitmap(it)
                }
                val blurGradientParams = holder.blurGradientLayerView?.layoutParams
                // getDimension returns pixels as a float, and toInt truncates the fraction.
                blurGradientParams?.height = context.resources.getDimension(R.dimen.ctl_newsstand_magazine_main_item_container_blur_height).toInt()

                // The blurred image gets the same params object as the container, so both share
                // the one height just set.
                holder.blurGradientLayerView?.blurredImage?.layoutParams = blurGradientParams
            }
        }


    }
}
