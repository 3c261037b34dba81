/*
 * Shows the archive of bookmarks and notes for one issue, whose id arrives as an intent extra and
 * is stored in the view model in onCreate. The activity serves as data provider for the bookmark
 * and note fragments, passing their list requests on to the view model and receiving their item
 * clicks. A bookmark or note thumbnail click returns the first object id as a page id with
 * RESULT_OK and finishes. A note content click opens the note activity instead.
 */
package com.pelmefen.abiviewersdk.sdk.reader.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.VdkActivityReaderArchiveBinding
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderArchiveViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.BookmarkArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.adapter.NoteArchiveGridAdapter
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.BookmarkArchiveFragment
import com.pelmefen.abiviewersdk.userContent.bookmark.fragment.NoteArchiveFragment
import com.pelmefen.abiviewersdk.userContent.interfaces.IBookmark
import com.pelmefen.abiviewersdk.userContent.interfaces.INote

class ReaderArchiveActivity
    : BaseActivity<ReaderArchiveViewModel, VdkActivityReaderArchiveBinding>()
    , BookmarkArchiveFragment.OnBookmarkFragmentDataProvider
    , NoteArchiveFragment.DataProvider
{
    // Activity-scoped, so the issue id and loaded lists survive configuration changes.
    override val viewModel: ReaderArchiveViewModel by viewModels()

    companion object{
        // Uses startActivity, so the page id that click handlers set as a result reaches no
        // caller.
        fun launchActivity(context: Context, issueId:String?){
            val intent = Intent(context, ReaderArchiveActivity::class.java).apply{
                putExtra(EXTRA_ISSUE_ID, issueId)
            }
            context.startActivity(intent)
        }

        /**
         * Starts the [ReaderArchiveActivity] for result.
         *
         * @param activityFrom Activity the archive is started from.
         * @param issueId Id of the issue to use as parameter.
         * @param goToPageResultHandler Handler that will receive activity [RESULT_OK]
         * indicating it was successful, and intent result data containing [RESULT_EXTRA_PAGE_ID]
         * to be used to navigate to selected page.
         */
        fun launchActivityForResult(activityFrom:Activity, issueId:String?, goToPageResultHandler: ActivityResultLauncher<Intent>){
            val intent = Intent(activityFrom, ReaderArchiveActivity::class.java).apply{
                putExtra(EXTRA_ISSUE_ID, issueId)
            }

            // The result goes to the callback registered with this launcher rather than to
            // onActivityResult.
            goToPageResultHandler.launch(intent)
        }

        const val PAGE_SIZE: Int = 250

        // Intent extra key that onCreate reads the issue id from.
        const val EXTRA_ISSUE_ID:String = "issue_id"

        // Key under which the selected page id is returned in the result intent.
        const val RESULT_EXTRA_PAGE_ID:String = "page_id"
    }

    override fun bindingInflater(inflater: LayoutInflater): VdkActivityReaderArchiveBinding = VdkActivityReaderArchiveBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null without extras; Bundle.getString returns the "" default when the key is missing or
        // maps to null.
        viewModel.issueId = intent.extras?.getString(EXTRA_ISSUE_ID, "")

        setSupportActionBar(binding.toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(R.string.vpm_usercontent_archive_title)
            // A null issue leaves the subtitle empty.
            it.subtitle = viewModel.getIssue(this)?.getLabel(CatalogViewModel.formatter)
        }
        supportActionBar?.elevation = 0.0f

    }

    override fun onBookmarkItemClicked(bookmark: IBookmark?) {
        val intent = Intent().apply{
            // Null bookmark or list puts a null extra; first() needs a non-empty list.
            putExtra(RESULT_EXTRA_PAGE_ID,bookmark?.objectIdList?.first())
        }
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getBookmarkItemList(): List<BookmarkArchiveGridAdapter.IItem> = viewModel.getBookmarkItemList()

    override fun getNoteItemList(): List<NoteArchiveGridAdapter.IItem> = viewModel.getNoteItemList()

    override fun onNoteContentItemClicked(note: INote?) {
        // Passes the note's first object id as the page together with the note id.
        ActivityLauncher.getInstance().launchNoteActivity(this, note?.issueId, note?.objectIdList?.get(0), note?.id)
    }

    override fun onNoteThumbItemClicked(note: INote?) {
        val intent = Intent().apply{
            putExtra(RESULT_EXTRA_PAGE_ID,note?.objectIdList?.get(0))
        }
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }


}
