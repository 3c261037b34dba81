/*
 * Shows one piece of extra issue content. launchActivity packs an issue id and an extra content id
 * into the intent, and onCreate copies both into ExtraPlayerViewModel. launchExtraFragment then
 * places a web, gallery, audio or video fragment in the frame layout, chosen by the content's
 * type, and each fragment receives the content id as its tag argument. Web fragments fetch their
 * content through getData, which writes their tag back into the view model's extraContentId before
 * querying it, so the view model answers for whichever fragment called last.
 */
package com.pelmefen.abiviewersdk.sdk.reader.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityExtraBinding
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IExtraContent
import com.pelmefen.abiviewersdk.reader.extra.ExtraAudioFragment
import com.pelmefen.abiviewersdk.reader.extra.ExtraGalleryFragment
import com.pelmefen.abiviewersdk.reader.extra.ExtraVideoFragment
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ExtraPlayerViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.ui.BaseWebViewFragment
import timber.log.Timber

class ExtraPlayerActivity : BaseActivity<ExtraPlayerViewModel, VdkActivityExtraBinding>(),
    BaseWebViewFragment.DataProvider {

    companion object {
        const val EXTRA_ISSUE_ID = "issue_id"
        const val EXTRA_EXTRA_CONTENT_ID = "extra_content_id"

        /**
         * Either id may be null; it is then stored as a null extra and read back as null in
         * onCreate.
         */
        fun launchActivity(context: Context, issueId: String?, extraContentId: String?) {
            val intent = Intent(context, ExtraPlayerActivity::class.java)
            intent.putExtra(EXTRA_ISSUE_ID, issueId)
            intent.putExtra(EXTRA_EXTRA_CONTENT_ID, extraContentId)
            context.startActivity(intent)
        }
    }

    override val viewModel: ExtraPlayerViewModel by viewModels()

    override fun bindingInflater(inflater: LayoutInflater): VdkActivityExtraBinding {
        return VdkActivityExtraBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ids are set on the view model before launchExtraFragment reads extraContent from it;
        // a missing extras bundle leaves both ids null.
        this.viewModel.extraContentId = intent.extras?.getString(EXTRA_EXTRA_CONTENT_ID, null)
        this.viewModel.issueId = intent.extras?.getString(EXTRA_ISSUE_ID, null)
        setSupportActionBar(binding.appBarLayout.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        launchExtraFragment()
    }

    // Picks the fragment matching the extra content type; the content id is passed as the fragment tag
    private fun launchExtraFragment() {
        val extraContent = viewModel.extraContent
        // A missing content is only logged: the activity stays open with an empty frame, whereas
        // an unknown type finishes it.
        if (extraContent == null) {
            Timber.e("extra content with id %s not found!", viewModel.extraContentId)
            return
        }

        when (extraContent.type) {
            // HTML and LINK both use the web fragment, which later pulls its data through getData.
            IExtraContent.Type.HTML,
            IExtraContent.Type.LINK -> {
                val fragment = BaseWebViewFragment()
                val bundle = Bundle()
                bundle.putString("BaseFragment_tag", viewModel.extraContentId)
                fragment.arguments = bundle
                launchFragment(R.id.frame_layout, fragment)
            }
            IExtraContent.Type.GALLERY -> {
                val fragment = ExtraGalleryFragment()
                val bundle = Bundle()
                bundle.putString("BaseFragment_tag", viewModel.extraContentId)
                fragment.arguments = bundle
                launchFragment(R.id.frame_layout, fragment)
            }
            IExtraContent.Type.AUDIO -> {
                val fragment = ExtraAudioFragment()
                val bundle = Bundle()
                bundle.putString("BaseFragment_tag", viewModel.extraContentId)
                fragment.arguments = bundle
                launchFragment(R.id.frame_layout, fragment)
            }
            IExtraContent.Type.VIDEO -> {
                val fragment = ExtraVideoFragment()
                val bundle = Bundle()
                bundle.putString("BaseFragment_tag", viewModel.extraContentId)
                fragment.arguments = bundle
                launchFragment(R.id.frame_layout, fragment)
            }
            else -> {
                Timber.e("Cannot handle extra type for extra: %s", extraContent)
                finish()
            }
        }
    }

    /**
     * Returns null when the fragment has no tag. Otherwise the tag replaces the view model's
     * extraContentId, so a fragment launched with content id 42 makes getData answer for 42 even
     * if a different id was set before.
     */
    override fun getData(fragment: BaseWebViewFragment): BaseWebViewFragment.Data? {
        return fragment.fragmentTag?.let {
            viewModel.extraContentId = it
            viewModel.getData()
        }
    }
}
