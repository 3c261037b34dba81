/*
 * Shows one catalog issue's cover and the single action that fits it: read, download, buy or
 * subscribe. Each state event from the activity-scoped PurchaseLimboViewModel does four things: it
 * starts a chain of cover loads that shows a blurred cached cover before the full one, updates the
 * download progress bar, sets the text and background of the action button and the subscription
 * button, and stores the event as purchaseLimboState. onClick later reads that stored state to
 * open the reader, start a download, start a purchase or open a subscription link. Tapping the
 * loaded cover switches to a full-screen zoomable view, and tapping again returns to the purchase
 * layout. Listeners registered on IssueDataManager and CatalogDataManager in onViewCreated are
 * removed again in onDestroyView.
 */
package com.pelmefen.abiviewersdk.catalog.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.listeners.FileLoadingListener
import com.pelmefen.abiviewersdk.catalog.listeners.ImageLoadingListener
import com.pelmefen.abiviewersdk.catalog.listeners.OnCatalogDataSetChangeListener
import com.pelmefen.abiviewersdk.databinding.CtlFragmentPurchaseLimboBinding
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssue
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState.State
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IPage
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory
import com.pelmefen.abiviewersdk.issue.datamanager.listeners.OnIssueLocalStateChangeListener
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.PurchaseLimboState
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.PurchaseLimboViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.ui.view.zoomableview.ZoomableViewAttacher
import com.pelmefen.abiviewersdk.utils.activity.ActivityUtils
import com.pelmefen.abiviewersdk.utils.graphics.BitmapUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils

import java.io.File

import timber.log.Timber

/**
 * Acts as its own listener for local issue state, catalog data set changes and view clicks, so the
 * registrations in onViewCreated must stay paired with the removals in onDestroyView.
 */
internal class PurchaseLimboFragment : BaseFragment<CtlFragmentPurchaseLimboBinding>(),
  OnIssueLocalStateChangeListener,
  OnCatalogDataSetChangeListener,
  View.OnClickListener {

  /**
   * Scoped to the host activity, so the issue id, label and magazine id used here come from the
   * same instance that the activity and its other fragments see.
   */
  private val viewModel: PurchaseLimboViewModel by activityViewModels()
  /**
   * Null until setupZoomableView runs from loadIssue, and released only in onDestroy.
   */
  private var mAttacher: ZoomableViewAttacher? = null
  /**
   * Assigned only inside the state observer, so it must have received one event before the action
   * button is clicked or onClick fails reading it.
   */
  private lateinit var purchaseLimboState: PurchaseLimboState

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun inflateBinding(
    inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean
  ): CtlFragmentPurchaseLimboBinding {
    // Passes false whatever attachToRoot says, because the FragmentManager adds the returned view
    // to the container itself.
    return CtlFragmentPurchaseLimboBinding.inflate(inflater, parent, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    IssueDataManager.getInstance().registerForIssueLocalStateChange(this)
    CatalogDataManager.getInstance().addOnDataSetChangeListener(this)
  }

  /**
   * Does nothing while the fragment has no context; the zoomable view and button handlers are
   * built on the binding here, so this must run after the view exists.
   */
  internal fun loadIssue() {
    context?.let {
      viewModel.loadIssue(it)
      setupZoomableView()
      setupLabels()
    }
  }

  override fun setupObservers() {
    viewModel.purchaseLimboStateLiveData.observe(this) { event ->
      event.getContentIfNotHandled()?.let {
        // First stage of the cover chain: the low-quality cached cover is blurred and shown as a
        // placeholder. On failure a larger cached cover is tried, and either path ends in
        // loadIssueCover.
        it.issue?.let { issue ->
          CatalogDataManager.getInstance().getCachedIssueCover(
            context,
            issue,
            resources.getInteger(R.integer.low_quality_bitmap_size),
            object : FileLoadingListener {
              override fun onLoadingComplete(file: File?) {
                val lowResBitmap =
                  BitmapFactory.decodeFile(file?.absolutePath)
                val blurLowResBitmap =
                  BitmapUtils.createBlurredImage(10, lowResBitmap, 0.5f)
                binding.panningView.setImageBitmap(blurLowResBitmap)
                binding.containerZoomableView.zoomableView.setImageBitmap(blurLowResBitmap)
                // Requested only after the placeholder is set, so the blurred image shows while
                // the full cover loads.
                loadIssueCover(issue)
              }

              override fun onLoadingFail() {
                loadBigCachedCover(issue)
              }
            }
          )
        }
        Timber.d("ISSUE LOCAL STATE! %s", it.issueLocalState)
        setupProgressBar(it.issueLocalState)
        purchaseLimboState = it

        // Paid, undownloaded case: isFree counts as paid unless it is exactly true, so a null
        // isFree also lands here.
        if (it.issue?.isFree != true && it.issueLocalState?.state == IIssueLocalState.State.NOT_DOWNLOADED) {
          if (it.issue?.authorization == true) {
            binding.issueStateBtn.text =
              context?.resources?.getString(R.string.vpm_catalog_issue_menu_download)
            context?.let { ctx ->
              binding.issueStateBtn.background =
                ContextCompat.getDrawable(ctx, R.drawable.ctl_action_label_download)
            }
          } else if (LoginManager.getInstance().isUserLoggedIn(requireActivity())) {
            binding.issueStateBtn.visibility = View.GONE
            setupSubscriptionBtn(false)
          } else {
            // Anonymous user: with in-app purchase the button shows the issue price, or the
            // generic purchase label when getPrice returns null; otherwise it shows the
            // subscription label.
            binding.issueStateBtn.visibility = View.VISIBLE
            if (PurchasesManager.getInstance().isInAppPurchaseEnable) {
              binding.issueStateBtn.text = it.issue?.getPrice(context)
                ?: getString(R.string.vpm_catalog_purchase_issue_label)
              context?.let { ctx ->
                binding.issueStateBtn.background =
                  ContextCompat.getDrawable(ctx, R.drawable.ctl_action_label_purchase)
              }

            } else {
              binding.issueStateBtn.text =
                getString(R.string.vpm_catalog_purchase_subscription_btn)
              context?.let { ctx ->
                binding.issueStateBtn.background =
                  ContextCompat.getDrawable(ctx, R.drawable.ctl_action_label_purchase)
              }
            }
            setupSubscriptionBtn(true)
          }
        } else {
          // Reached by free issues in any state and by paid issues that are no longer
          // NOT_DOWNLOADED; unlisted states leave the button as it was.
          when (it.issueLocalState?.state) {
            IIssueLocalState.State.READABLE,
            IIssueLocalState.State.DOWNLOADED,
            IIssueLocalState.State.DOWNLOADING_READABLE -> {
              binding.issueStateBtn.text =
                context?.resources?.getString(R.string.vpm_catalog_issue_menu_read)
              context?.let { ctx ->
                binding.issueStateBtn.background =
                  ContextCompat.getDrawable(ctx, R.drawable.ctl_action_label_read)
              }
              setupSubscriptionBtn(false)
            }

            IIssueLocalState.State.DOWNLOADING -> {
              binding.issueStateBtn.text =
                context?.resources?.getString(R.string.vpm_catalog_issue_menu_downloading)
              context?.let { ctx ->
                binding.issueStateBtn.background =
                  ContextCompat.getDrawable(ctx, R.drawable.ctl_action_label_download)
              }
              setupSubscriptionBtn(false)
            }

            // Only the text changes, so the background from the previous state stays.
            IIssueLocalState.State.DELETING -> {
              binding.issueStateBtn.text = getString(R.string.vp_catalog_issue_deleting)
              setupSubscriptionBtn(false)
            }

            // Only free issues reach this branch, because paid NOT_DOWNLOADED issues are handled
            // above.
            IIssueLocalState.State.NOT_DOWNLOADED -> {
              binding.issueStateBtn.text =
                context?.resources?.getString(R.string.vpm_catalog_issue_menu_download)
              context?.let { ctx ->
                binding.issueStateBtn.background =
                  ContextCompat.getDrawable(ctx, R.drawable.ctl_action_label_download)
              }
              setupSubscriptionBtn(true)
            }

            else -> {}
          }
        }
      }
    }
  }

  /**
   * Second attempt at a placeholder, at the grid item resolution; if it also fails the chain goes
   * straight to the full cover without a blurred image.
   */
  fun loadBigCachedCover(issue: IIssue) {
    CatalogDataManager.getInstance().getCachedIssueCover(
      context,
      issue,
      resources.getInteger(R.integer.ctl_NewsstandGridMainItemResolution),
      object : FileLoadingListener {
        override fun onLoadingComplete(file: File?) {
          val lowResBitmap =
            BitmapFactory.decodeFile(file?.absolutePath)
          val blurLowResBitmap =
            BitmapUtils.createBlurredImage(10, lowResBitmap, 0.5f)
          binding.panningView.setImageBitmap(blurLowResBitmap)
          binding.containerZoomableView.zoomableView.setImageBitmap(blurLowResBitmap)
          loadIssueCover(issue)
        }

        override fun onLoadingFail() {
          loadIssueCover(issue)
        }
      })
  }

  /**
   * Loads the full cover at up to COVER_MAX_SIZE. Failure and cancellation are ignored, leaving
   * any placeholder in place with no tap-to-zoom handler.
   */
  fun loadIssueCover(issue: IIssue) {
    CatalogDataManager.getInstance().loadIssueCoverImage(context, issue, COVER_MAX_SIZE,
      object : ImageLoadingListener {
        override fun onLoadingStarted(imageUri: String, view: View?) {}

        override fun onLoadingFailed(imageUri: String, view: View?) {}

        override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap?) {
          binding.panningView.setImageBitmap(loadedImage)
          binding.containerZoomableView.zoomableView.setImageBitmap(loadedImage)
          binding.panningView.startPanning()
          // Attached only after the full cover arrives, so zoom mode cannot be entered while only
          // the blurred placeholder is showing.
          binding.panningView.setOnClickListener(this@PurchaseLimboFragment)
        }

        override fun onLoadingCancelled(imageUri: String, view: View?) {}
      })
  }

  private fun setupZoomableView() {
    // Wraps the zoomable view so taps reach ZoomableViewTapListener; a new attacher is created on
    // each loadIssue call.
    mAttacher = ZoomableViewAttacher(binding.containerZoomableView.zoomableView)
    mAttacher?.setOnZoomViewTapListener(ZoomableViewTapListener())
  }

  override fun onResume() {
    super.onResume()
    context?.let {
      // Refreshes the action bar title from the view model on every resume.
      actionBar?.title = viewModel.getIssueLabel(it)
    }
  }

  override fun onDestroyView() {
    // Removes the listeners before the view goes away, matching the registration in onViewCreated.
    IssueDataManager.getInstance().unregisterForIssueLocalStateChange(this)
    CatalogDataManager.getInstance().removeOnDataSetChangeListener(this)
    super.onDestroyView()
  }

  override fun onDestroy() {
    // The attacher is kept until the fragment itself is destroyed, not just its view.
    mAttacher?.cleanup()
    super.onDestroy()
  }

  /**
   * Any tap, on the zoomed image or outside it, leaves zoom mode.
   */
  private inner class ZoomableViewTapListener : ZoomableViewAttacher.OnZoomViewTapListener {
    override fun onZoomViewTap(view: View?, x: Float, y: Float) {
      purchaseMode()
    }

    override fun onOutsideZoomViewTap() {
      purchaseMode()
    }
  }

  /**
   * Undoes the panning_view branch of onClick except for the progress bar, which reappears only
   * when setupProgressBar runs again on the next state change or event.
   */
  private fun purchaseMode() {
    with(binding) {
      panningView.visibility = View.VISIBLE
      containerZoomableView.root.visibility = View.GONE
      topGradientView.visibility = View.VISIBLE
      bottomGradientView.visibility = View.VISIBLE
      containerLabels.visibility = View.VISIBLE
    }
    ActivityUtils.setNavigationBarVisible(requireActivity(), true)
    actionBar?.show()
  }

  private fun setupLabels() {
    // The action button goes through onClick so it can use purchaseLimboState; the subscription
    // button needs only the magazine id.
    binding.issueStateBtn.setOnClickListener(this)
    binding.issueSubscriptionBtn.setOnClickListener {
      context?.let { ctx ->
        ActivityLauncher.getInstance().launchSubscriptionsActivity(ctx, viewModel.getMagazineId(ctx))
      }
    }
  }

  private fun setupProgressBar(issueLocalState: IIssueLocalState?) {
    // isShown is true only when the view and all its ancestors are visible, so the bar stays
    // hidden in zoom mode. For example, a READABLE state with the zoom container GONE shows the
    // bar filled to downloadProgress.
    if (issueLocalState != null && (issueLocalState.isDownloading || issueLocalState.state == State.READABLE)
      && !binding.containerZoomableView.zoomableView.isShown
    ) {
      binding.progress.visibility = View.VISIBLE
      binding.progress.progress = issueLocalState.downloadProgress
    } else {
      binding.progress.visibility = View.GONE
    }
  }

  private fun setupSubscriptionBtn(showSubscriptionBtn: Boolean) {
    // Even when asked to show, the subscription button and its separator appear only if in-app
    // purchase is enabled.
    if (showSubscriptionBtn) {
      binding.issueSubscriptionBtn.visibility =
        if (PurchasesManager.getInstance().isInAppPurchaseEnable == true) View.VISIBLE else View.GONE
      binding.separator.visibility =
        if (PurchasesManager.getInstance().isInAppPurchaseEnable == true) View.VISIBLE else View.GONE
    } else {
      binding.issueSubscriptionBtn.visibility = View.GONE
      binding.separator.visibility = View.GONE
    }
  }

  /***************** Issue State Change Listener */

  override fun onStateChange(issueLocalState: IIssueLocalState?) {
    // Ignores updates for other issues and touches only the progress bar; button text changes only
    // with the next view-model event.
    if (issueLocalState?.issueId != null && issueLocalState.issueId == viewModel.issueId) {
      setupProgressBar(issueLocalState)
    }
  }

  /**
   * The remaining interface callbacks are required by OnIssueLocalStateChangeListener but are not
   * used here.
   */
  override fun onStoryDownloaded(issueId: String?, story: IStory?) {}

  override fun onPageDownloaded(issueId: String?, page: IPage?) {}

  override fun onExtraDownloaded(issueId: String?, extra: IExtraContent?) {}

  override fun onRasterDownloaded(issueId: String?) {}

  override fun onDownloadProgressChange(issueLocalState: IIssueLocalState?) {}

  /***************** On Click Listener */

  override fun onClick(v: View) {
    when (v.id) {
      // Enters zoom mode: the panning cover, gradients, labels, progress bar, action bar and
      // navigation bar are hidden, and only the zoomable view is left showing.
      R.id.panning_view -> {
        binding.containerZoomableView.root.visibility = View.VISIBLE
        binding.panningView.visibility = View.GONE
        binding.topGradientView.visibility = View.GONE
        binding.bottomGradientView.visibility = View.GONE
        binding.containerLabels.visibility = View.GONE
        binding.progress.visibility = View.GONE
        actionBar?.hide()
        ActivityUtils.setNavigationBarVisible(requireActivity(), false)
      }

      R.id.issue_state_btn -> {
        when (purchaseLimboState.issueLocalState?.state) {
          State.READABLE,
          State.DOWNLOADED,
          State.DOWNLOADING_READABLE -> {
            // Launches the reader only when StringUtils accepts the issue id, then finishes the
            // activity so Back does not return here; the finish still runs if the context is null.
            if (StringUtils.isValidString(viewModel.issueId, 1)) {
              context?.let {
                val issueLabel = viewModel.getIssueLabel(it)
                ActivityLauncher.getInstance()
                  .launchReaderActivity(it, viewModel.issueId, issueLabel)
              }
              activity?.finish()
            }
          }

          State.NOT_DOWNLOADED -> {
            // Free or authorized issues download right away, with no purchase step.
            if (purchaseLimboState.issue?.isFree == true
              || purchaseLimboState.issue?.authorization == true
            ) {
              viewModel.downloadIssue(viewModel.issueId, context)
            } else {
              // Test catalog mode shows a dialog that offers a direct download beside the normal
              // purchase or subscription path.
              if (CatalogDataManager.getInstance().isTestCatalogModeEnabled) {
                context?.let { ctx ->
                  AlertDialog.Builder(ctx)
                    .setTitle("Test catalog mode enabled")
                    .setPositiveButton(
                      ctx.resources.getString(R.string.vpm_catalog_issue_menu_download)
                    ) { dialog, _ ->
                      viewModel.downloadIssue(viewModel.issueId, context)
                    }
                    .setNegativeButton(
                      getString(
                        if (PurchasesManager.getInstance().isInAppPurchaseEnable == true)
                          R.string.vpm_catalog_purchase_issue_label
                        else R.string.vpm_catalog_purchase_subscription_btn
                      )
                    ) { dialog, _ ->
                      if (PurchasesManager.getInstance().isInAppPurchaseEnable == true) {
                        activity?.let {
                          viewModel.performPurchase(viewModel.issueId, it)
                        }
                      } else {
                        // In the dialog the subscription link opens through a plain ACTION_VIEW
                        // intent, while the non-test path uses a Custom Tab; in both paths a null
                        // link does nothing.
                        PurchasesManager.getInstance().subscriptionExternalLink?.let { url ->
                          startActivity(
                            Intent(
                              Intent.ACTION_VIEW,
                              Uri.parse(url)
                            )
                          )
                        }
                      }
                    }.create().show()
                }
              } else {
                if (PurchasesManager.getInstance().isInAppPurchaseEnable == true) {
                  activity?.let {
                    viewModel.performPurchase(viewModel.issueId, it)
                  }
                } else {
                  PurchasesManager.getInstance().subscriptionExternalLink?.let { url ->
                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    context?.let { ctx ->
                      customTabsIntent.launchUrl(ctx, Uri.parse(url))
                    }
                  }
                }
              }
            }
          }

          else -> {}
        }
      }
    }
  }

  /**
   * Catalog data set changes are received but ignored.
   */
  override fun onUpdateStart() {}
  override fun onUpdateFinish(changed: Boolean) {}

  companion object {
    /**
     * Size limit passed to loadIssueCoverImage for the full cover.
     */
    private const val COVER_MAX_SIZE = 2000
  }
}
