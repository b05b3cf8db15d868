/*
 * Shows statistics for one session. setSessionId asks TraceStatisticsViewModel to load it, and
 * each non-null state from its statistics LiveData is bound into a TraceStatisticsBinder. A new
 * binder is made for each view and registered as a lifecycle observer. A header click calls
 * onPoiAction on the PoiActionListener.
 */
package bike.miejski.trace.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bike.miejski.databinding.FragmentTraceStatisticsBinding
import bike.miejski.poi.PoiActionListener
import bike.miejski.trace.model.TraceStatisticsViewState
import bike.miejski.trace.viewmodel.TraceStatisticsViewModel
import com.github.melnorex.archlib.BinderFragment

class TraceStatisticsFragment : BinderFragment<PoiActionListener, TraceStatisticsBinder>() {

    lateinit var viewModel: TraceStatisticsViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The observer is tied to the fragment's lifecycle, not the view's. Each state goes to the
        // binder current at that moment.
        viewModel.statistics.observe(this, Observer {
            onStateChanged(it)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the loaded session stays across recreation of the view.
        viewModel = ViewModelProviders.of(this).get(TraceStatisticsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        val binding = FragmentTraceStatisticsBinding.inflate(inflater)

        // If no listener is attached, header clicks do nothing.
        binder = TraceStatisticsBinder(context!!) { listener?.onPoiAction() }
        lifecycle.addObserver(binder)

        binding.setBinder(binder)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the binder added in onCreateView, so binders from old views do not build up.
        lifecycle.removeObserver(binder)
    }

    private fun onStateChanged(state: TraceStatisticsViewState?) {

        // Null states are ignored, and the last bound values stay on screen.
        if (state == null)
            return

        binder.bind(state.session)
    }

    fun setSessionId(sessionId: Long) {
        viewModel.loadSession(sessionId)
    }
}
