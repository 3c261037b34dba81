/*
 * Shows the editions that have an active subscription as a vertical list with dividers, and opens
 * a SubscriptionFragment for the edition the user taps. The host activity must implement
 * DataProvider, which is checked in onAttach, because the container for the next fragment comes
 * from it. In onViewCreated the map is read from the activity-scoped SubscriptionsViewModel and
 * wrapped in the adapter. Each click builds a back-stack transaction that replaces the container
 * and passes the chosen edition id under ID_EDITION. onResume sets the action bar title.
 */
package com.pelmefen.abiviewersdk.sdk.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.interfaces.IMagazineEdition
import com.pelmefen.abiviewersdk.databinding.VdkFragmentSubscriptionsSelectEditionBinding
import com.pelmefen.abiviewersdk.sdk.settings.adapter.SubscriptionSelectEditionAdapter
import com.pelmefen.abiviewersdk.sdk.settings.viewModels.SubscriptionsViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.pelmefen.abiviewersdk.utils.widget.recyclerView.flexibledivider.HorizontalDividerItemDecoration

class SubscriptionSelectEditionFragment :
    BaseFragment<VdkFragmentSubscriptionsSelectEditionBinding>() {
    companion object {
        /**
         * Argument key under which the selected edition id is handed to SubscriptionFragment.
         */
        const val ID_EDITION = "id_edition"
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): VdkFragmentSubscriptionsSelectEditionBinding {
        // Passes false instead of attachToParent, because the fragment machinery adds the returned
        // root view to the container itself.
        return VdkFragmentSubscriptionsSelectEditionBinding.inflate(inflater, container, false)
    }

    interface DataProvider {
        /**
         * @return resource id of the FrameLayout the next fragment is placed in
         */
        fun getFrameLayoutId(fragment: SubscriptionSelectEditionFragment): Int
    }

    /**
     * Scoped to the activity, so this fragment reads the same view model instance as other
     * fragments of that activity.
     */
    private val viewModel: SubscriptionsViewModel by activityViewModels()

    private var sortEditionsList: LinkedHashMap<String, IMagazineEdition>? = null
    private var adapter: SubscriptionSelectEditionAdapter? = null
    private var mDataProvider: DataProvider? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachInternal(context)
    }

    /**
     * Fails at attach time with a ClassCastException that names the required interface when the
     * context does not implement DataProvider, instead of failing later on a click.
     */
    fun onAttachInternal(context: Context) {
        mDataProvider = try {
            context as DataProvider
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement " + DataProvider::class.java.name)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sortEditionsList = viewModel.getAllEditionsWithActiveSubscriptions()

        // If the view model returns null, no adapter is created, no click listener is set and the
        // recycler view gets a null adapter, so the list stays empty.
        adapter = sortEditionsList?.let { SubscriptionSelectEditionAdapter(it) }
        adapter?.setClickListener(object : SubscriptionSelectEditionAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val fragment: Fragment = SubscriptionFragment()
                val ft: FragmentTransaction
                var args: Bundle? = null

                args = Bundle()
                // The edition id is looked up through the adapter by the clicked position, so
                // position must be a valid row of the adapter's data.
                args.putString(ID_EDITION, adapter?.getSelectedEditionId(position))
                fragment.arguments = args

                ft = requireActivity().supportFragmentManager.beginTransaction()

                // The enter and exit animations slide left; the pop pair slides right when the
                // user navigates back.
                ft.setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
                )

                // Putting the transaction on the back stack lets Back return to this list instead
                // of leaving the host screen.
                ft.addToBackStack("SubscriptionFragment")

                mDataProvider?.let {
                    // The container id comes from the host, so this fragment does not depend on
                    // the layout it is shown in.
                    ft.replace(it.getFrameLayoutId(this@SubscriptionSelectEditionFragment), fragment, "SubscriptionFragment")
                }

                ft.commit()
            }
        })


        binding.recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // Add a divider
        binding.recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .color(ContextCompat.getColor(requireContext(), R.color.vdk_subscriptions_selected_edition_divider_color))
                .build()
        )

        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // actionBar comes from BaseFragment and can be null when the host has no action bar, in
        // which case the title is left unchanged.
        if (actionBar != null) {
            actionBar?.title = resources.getString(R.string.vpm_edition_subscriptions_fragment_title)
        }
    }
}
