/*
 * Shows the details of one point of interest through a data-bound layout backed by
 * PoiDetailViewModel. The view model is built in onCreate from the application's nextbike map
 * loader and POI database, so selectPoi may be called only after onCreate. While the fragment is
 * started, intents the view model emits are launched as activities, and header taps are forwarded
 * to the host as onPoiTapped.
 */
package bike.miejski.poi.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bike.miejski.MiejskiBikeApplication
import bike.miejski.databinding.FragmentPoiInformationBinding
import bike.miejski.poi.viewmodel.PoiDetailViewModel
import com.github.melnorex.archlib.ViewModelFragment
import io.reactivex.functions.Consumer

class PoiInformationFragment : ViewModelFragment<PoiViewCallback, PoiDetailViewModel>() {

    fun selectPoi(poiId: Long) {
        viewModel.loadPoi(poiId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataProvider = MiejskiBikeApplication.getInstance().nextbikeMapLoader
        val poiAccessObject = MiejskiBikeApplication.getInstance().poiDatabase
        // Created directly rather than through a provider, so each onCreate gets a fresh view
        // model.
        this.viewModel = PoiDetailViewModel(context!!, dataProvider, poiAccessObject)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentPoiInformationBinding.inflate(inflater)
        binding.setViewModel(viewModel)
        // Runs after the binding receives the view model, once for each created view.
        viewModel.onCreate()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Both subscriptions go into startStopDisposable. An error ends its stream after the stack
        // trace is printed, so no further events arrive on that stream until the next onStart
        // subscribes again.
        startStopDisposable.add(viewModel.observeIntents()
                .subscribe(Consumer<Intent>
                { intent ->
                    startActivity(intent)
                }, IntentErrorLogger)
        )

        startStopDisposable.add(viewModel.observeHeaderClicks()
                .subscribe(Consumer<Any>
                {
                    // Header taps go to the host; PoiSingleActivity responds by toggling the
                    // sheet.
                    listener?.onPoiTapped()
                }, StateErrorLogger))
    }

    private object IntentErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            t.printStackTrace()
        }
    }

    private object StateErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(t: Throwable) {
            t.printStackTrace()
        }
    }

}
