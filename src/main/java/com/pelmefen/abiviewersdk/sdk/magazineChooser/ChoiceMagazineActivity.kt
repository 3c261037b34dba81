/*
 * Lets the user pick a magazine from a vertical list and stores the choice through
 * ChoiceMagazineViewModel. onCreate sets up the toolbar and fills ChooserAdapter with the view
 * model's magazines, and the adapter calls back into chosen with the picked id. Whether a magazine
 * is already saved decides both back navigation and what follows a pick: with one saved the screen
 * can be left, without one the user must choose, and that first choice opens the catalog.
 */
package com.pelmefen.abiviewersdk.sdk.magazineChooser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.ActivityChoiceMagazineBinding
import com.pelmefen.abiviewersdk.sdk.ActivityLauncher
import com.pelmefen.abiviewersdk.sdk.magazineChooser.viewModels.ChoiceMagazineViewModel
import com.pelmefen.abiviewersdk.ui.BaseActivity
import com.pelmefen.abiviewersdk.utils.string.StringUtils

class ChoiceMagazineActivity : BaseActivity<ChoiceMagazineViewModel, ActivityChoiceMagazineBinding>(),
    ChooserAdapter.OnChooseListener {

    private var mAdapter: ChooserAdapter? = null

    companion object {
        fun launchActivity(context: Context) {
            val intent = Intent(context, ChoiceMagazineActivity::class.java)
            // Opens without a transition; onPause also removes the closing animation.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override val viewModel: ChoiceMagazineViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActionBar()
        mAdapter = ChooserAdapter(viewModel.getMagazines(), this)
        binding.magazineChoice.chooseRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.magazineChoice.chooseRecycler.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }

    override fun bindingInflater(inflater: LayoutInflater): ActivityChoiceMagazineBinding {
        return ActivityChoiceMagazineBinding.inflate(inflater)
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar.root)
        if (supportActionBar != null) {
            supportActionBar?.title = null
            supportActionBar?.setIcon(R.drawable.logo_newsstand_top)
            // Up navigation appears only when StringUtils accepts the stored magazine, the same
            // test that gates the back button.
            if (StringUtils.isValidString(viewModel.getCurrentMagazine(this), 1)) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeButtonEnabled(true)
            }
        }
    }

    /**
     * When a magazine was already chosen before, the chooser closes and the catalog under it
     * shows the new choice; on the first choice the catalog is launched.
     */
    override fun chosen(magazineId: String?) {
        // Read before saving, because after saveMagazine a magazine is current and the first
        // choice could no longer be told apart.
        val hadMagazine = viewModel.haveCurrentMagazine(this)
        viewModel.saveMagazine(this, magazineId)
        if (hadMagazine) {
            finish()
        } else {
            ActivityLauncher.getInstance().launchCatalogActivity(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Passing zeros for both animations removes the exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // With no accepted current magazine, back is ignored, so the chooser cannot be left
        // without a choice.
        if (StringUtils.isValidString(viewModel.getCurrentMagazine(this), 1)) {
            super.onBackPressed()
        }
    }
}
