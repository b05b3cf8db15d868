/*
 * Shows nearby points of interest in a RecyclerView driven by PoiViewModel's LiveData state. The
 * host activity must implement PoiView, which receives the "around point" label text and the id of
 * any row the user taps. The lifecycle steps build on each other: onAttach captures the host,
 * onCreate subscribes to state, onCreateView builds the binding that applyState writes to, and
 * onStart asks the view model for a location, which refreshes the state. The list scroll position
 * survives recreation through the layout manager's saved state.
 */
package bike.miejski.poi.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bike.miejski.databinding.FragmentPoiBinding
import bike.miejski.poi.model.PoiSimple
import bike.miejski.poi.model.PoiViewState
import bike.miejski.poi.viewmodel.PoiViewModel
import bike.miejski.utils.analytics.logViewItem
import pl.melnorex.android.warsawbikepath.R

class PoiFragment : Fragment() {

    lateinit var viewModel: PoiViewModel
    lateinit var binding: FragmentPoiBinding
    private var listener: PoiView? = null

    /**
     * Progress wins over items, so a loading state that already has items still shows only the
     * spinner, and a finished state with an empty list shows the empty image and text. For the
     * label, a blank description, including one of only whitespace, becomes "..." after the prefix
     * and a space.
     */
    private fun applyState(state: PoiViewState) {
        if (state.isProgress) {
            showLoading()
        } else if (state.items.isEmpty()) {
            showEmpty()
        } else {
            showItems(state.items)
        }

        var streetName = getString(R.string.screen_poi_list_around_point) + " "
        if (state.description.isBlank()) {
            streetName += "..."
        } else {
            streetName += state.description
        }
        listener?.setLocationLabel(streetName)
    }

    /**
     * Each of the three show methods sets all four views, so the screen never mixes modes,
     * whatever was shown before.
     */
    private fun showItems(items: List<PoiSimple>) {
        val adapter = binding.recycleView.adapter
        if (adapter is PoiItemAdapter) {
            adapter.updateItems(items)
        }
        binding.recycleView.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE

        binding.emptyImage.visibility = View.GONE
        binding.emptyDescription.visibility = View.GONE
    }

    private fun showLoading() {
        binding.recycleView.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE

        binding.emptyImage.visibility = View.GONE
        binding.emptyDescription.visibility = View.GONE
    }

    private fun showEmpty() {
        binding.recycleView.visibility = View.GONE
        binding.progress.visibility = View.GONE

        binding.emptyImage.visibility = View.VISIBLE
        binding.emptyDescription.visibility = View.VISIBLE
    }

    /**
     * If the host doesn't implement PoiView, the cast throws and is rethrown as RuntimeException,
     * so the fragment fails when attached rather than on its first callback.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        listener = try {
            context as PoiView
        } catch (e: Exception) {
            throw RuntimeException("Activity must implement listener!", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logViewItem("Poi")
        viewModel = ViewModelProviders.of(this@PoiFragment).get(PoiViewModel::class.java)
        // With the fragment as owner, LiveData delivers only while the fragment is started, which
        // is after onCreateView has set binding.
        viewModel.getState().observe(this@PoiFragment, Observer {
            it?.let {
                applyState(it)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPoiBinding.inflate(inflater, container, false)

        // The key must match the one written in onSaveInstanceState.
        val savedRecyclerLayoutState: Parcelable? = savedInstanceState?.getParcelable("LIST_PARCELABLE_TAG")
        binding.recycleView.apply {
            adapter = PoiItemAdapter(context!!) {
                listener?.openPoi(it.id)
            }
            layoutManager = LinearLayoutManager(context)
            savedRecyclerLayoutState?.let {
                layoutManager?.onRestoreInstanceState(it)
            }
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            setHasFixedSize(false)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to a departed activity; row clicks and label
        // updates after this are dropped.
        listener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("LIST_PARCELABLE_TAG", binding.recycleView.layoutManager?.onSaveInstanceState())
    }

    override fun onStart() {
        super.onStart()
        viewModel.requestLocation()
    }

    companion object {
    }
}
