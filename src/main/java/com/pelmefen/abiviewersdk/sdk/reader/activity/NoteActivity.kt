/*
 * Displays a single note. launchActivity passes issue, page and note ids, and onCreate stores them
 * on NoteViewModel, titles the toolbar and shows NoteDetailFragment in the frame layout. When that
 * fragment is the visible one, back presses go through its requestClosing callback, and the
 * default back handling runs only once the fragment invokes it. On tablets the window is resized
 * to a square when attached.
 */
package com.pelmefen.abiviewersdk.sdk.reader.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityNoteBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.NoteViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.NoteDetailFragment
import com.pelmefen.abiviewersdk.utils.activity.ActivityUtils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import kotlin.math.min

class NoteActivity : BaseActivity<NoteViewModel, VdkActivityNoteBinding>() {
    override val viewModel: NoteViewModel by viewModels()

    override fun bindingInflater(inflater: LayoutInflater): VdkActivityNoteBinding {
        return VdkActivityNoteBinding.inflate(inflater)
    }

    companion object {
        const val EXTRA_ISSUE_ID = "issue_id"
        const val EXTRA_PAGE_ID = "page_id"
        const val EXTRA_NOTE_ID = "note_id"

        fun launchActivity(context: Context, issueId: String?, pageId: String?, noteId: String?) {
            val intent = Intent(context, NoteActivity::class.java)
            intent.putExtra(EXTRA_ISSUE_ID, issueId)
            intent.putExtra(EXTRA_PAGE_ID, pageId)
            intent.putExtra(EXTRA_NOTE_ID, noteId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ids are set before NoteDetailFragment is launched; a missing extras bundle leaves
        // all three null.
        viewModel.issueId = intent.extras?.getString(EXTRA_ISSUE_ID, null)
        viewModel.pageId = intent.extras?.getString(EXTRA_PAGE_ID, null)
        viewModel.noteId = intent.extras?.getString(EXTRA_NOTE_ID, null)
        setSupportActionBar(binding.appBarLayout.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.vpm_usercontent_notes_title)
        launchFragment(R.id.frame_layout, NoteDetailFragment.newInstance())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On tablets the activity is shown as a square window sized to 80% of the smaller screen side
        if (DeviceUtils.isTablet()) {
            // For a 1600 by 2560 screen this gives 1280 by 2048, and min picks 1280, so the window
            // becomes 1280 by 1280.
            val width = (0.8 * resources.displayMetrics.widthPixels).toInt()
            val height = (0.8 * resources.displayMetrics.heightPixels).toInt()
            val finalSize = min(width, height)
            window.setLayout(finalSize, finalSize)
        }
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Any other visible fragment, or none, falls through to the default back handling.
        val fragment = ActivityUtils.getCurrentVisibleFragment(fragmentManager)
        if (fragment is NoteDetailFragment) {
            // Let the note fragment decide when it may close before going back
            fragment.requestClosing {
                // If the fragment never calls this lambda, the back press has no effect.
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

}
