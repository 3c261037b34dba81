/*
 * Hosts the reader's search screen for one issue. The launch helpers put the issue id and an
 * optional earlier query into the Intent; onCreate copies both into the ViewModel. Pressing back
 * always finishes with RESULT_OK and hands back whatever viewModel.queryToRestore holds at that
 * moment. That lets a caller using launchActivityForResult restore the query next time it opens
 * search.
 */
package com.pelmefen.abiviewersdk.sdk.reader.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.pelmefen.abiviewersdk.databinding.RdSearchActivityBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ReaderSearchViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity

/**
 * ReaderSearchActivity
 *
 * Search Activity for the Reader.
 */
class ReaderSearchActivity: BaseActivity<ReaderSearchViewModel, RdSearchActivityBinding>() {
    companion object {
        private const val EXTRA_ISSUEID = "issueId"
        private const val EXTRA_QUERY_TO_RESTORE = "restore_query"

        var RESULT_EXTRA_STORY_ID = "story_id"
        var RESULT_EXTRA_PAGE_ID = "page_id"
        var RESULT_OLD_QUERY = "old_query"


        /**
         * Launch Activity
         *
         * @param context
         * @param issueId
         */

        fun launchActivity(context: Context, issueId: String?) {
            // The plain launch adds no query, so queryToRestore starts out null.
            val intent = Intent(context, ReaderSearchActivity::class.java).apply {
                putExtra(EXTRA_ISSUEID, issueId)
            }
            context.startActivity(intent)
        }

        /**
         * Launch Activity for Result
         *
         * @param fromActivity
         * @param oldQuery
         * @param issueId
         *
         */

        fun launchActivityForResult(
            fromActivity: Activity,
            oldQuery: String?,
            issueId: String?,
            searchResultHandler: ActivityResultLauncher<Intent>
        ) {
            // Null issueId or oldQuery are stored as null extras and read back as null in
            // onCreate.
            val intent = Intent(fromActivity, ReaderSearchActivity::class.java).apply {
                putExtra(EXTRA_ISSUEID, issueId)
                putExtra(EXTRA_QUERY_TO_RESTORE, oldQuery)
            }
            searchResultHandler.launch(intent)
        }
    }

    /* The ViewModel backing this Activity */
    override val viewModel: ReaderSearchViewModel by viewModels()

    override fun bindingInflater(layoutInflater: LayoutInflater): RdSearchActivityBinding {
        return RdSearchActivityBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras both fields stay null; the ViewModel has to cope with a missing issue id.
        viewModel.issueId = intent.extras?.getString(EXTRA_ISSUEID)
        viewModel.queryToRestore = intent.extras?.getString(EXTRA_QUERY_TO_RESTORE)
    }

    override fun onBackPressed() {
        val res = Intent()
        // The result carries the query under RESULT_OLD_QUERY even when it is null, so the caller
        // always sees the key's value, never a missing-result cancel.
        res.putExtra(RESULT_OLD_QUERY, viewModel.queryToRestore)

        // Back never yields RESULT_CANCELED here, so callers cannot tell a plain dismissal from a
        // finished search by result code alone.
        setResult(RESULT_OK, res)
        finish()
    }
}
