/*
 * Shows the map legend as a fragment by feeding each legend state from LegendViewModel into a
 * LegendBinder. The view model is fetched in onCreate and the binder is built in onCreateView. The
 * observer is added in onActivityCreated, which Android calls after both, so showLegend finds the
 * binder set. The binder is added as a lifecycle observer with each new view and removed when the
 * view is destroyed.
 */
package bike.miejski.map.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bike.miejski.databinding.FragmentLegendBinding
import bike.miejski.map.model.LegendViewState
import bike.miejski.map.viewmodel.LegendViewModel
import bike.miejski.utils.analytics.logViewItem
import com.github.melnorex.archlib.BinderFragment
import com.github.melnorex.archlib.FragmentListener

class LegendFragment : BinderFragment<FragmentListener, LegendBinder>() {

    lateinit var viewModel: LegendViewModel

    private fun showLegend(legend: LegendViewState?) {
        // A null legend state is ignored, so the items already shown stay in place.
        legend ?: return
        binder.setItems(legend.items.toList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentLegendBinding.inflate(inflater, container, false)
        binder = LegendBinder(context!!)
        lifecycle.addObserver(binder)
        binding.setLegend(binder)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(binder)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.legend.observe(this, Observer { legend -> this.showLegend(legend) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logViewItem("Legend")
        viewModel = ViewModelProviders.of(this).get(LegendViewModel::class.java)
    }

}
