/*
 * Shows one trace on a Mapbox map and routes menu items, map clicks and back presses to
 * TraceMapViewModel. onCreate builds the view model with two callbacks: one to share a file and
 * one to pass a session id to the child TraceStatisticsFragment. onCreateView inflates and binds
 * the view. onStart subscribes to the delete-confirmation broadcast and requests the map, and
 * onMapReady configures the map and attaches it to the view model. Each fragment lifecycle
 * callback is passed on to the MapView, whose state is saved in a nested bundle.
 */
package bike.miejski.trace.view

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import bike.miejski.MiejskiBikeApplication
import bike.miejski.databinding.FragmentTraceSingleBinding
import bike.miejski.trace.viewmodel.TraceMapViewModel
import bike.miejski.utils.CustomDialogFragment
import bike.miejski.utils.base.BaseBinding
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.orhanobut.logger.Logger
import com.github.melnorex.archlib.ViewModelFragment
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import pl.melnorex.android.warsawbikepath.R

class TraceSingleFragment : ViewModelFragment<BaseBinding, TraceMapViewModel>(), OnMapReadyCallback {

    companion object {

        private const val BUNDLE_KEY_MAP_STATE = "BUNDLE_KEY_MAP_STATE"
    }

    /**
     * Assigned in onCreateView. The MapView lifecycle calls below depend on it, so they must not
     * run before a view exists.
     */
    lateinit var binding: FragmentTraceSingleBinding

    /**
     * Read when the fragment is constructed, so the application instance must already exist.
     */
    private val preferenceHelper = MiejskiBikeApplication.getInstance().appPreferences
    /**
     * Stays null until onMapReady runs. onStop clears the map only if it is set.
     */
    private var map: MapboxMap? = null

    /**
     * Returns null on first creation. MapView.onCreate accepts that.
     */
    private fun extractMapState(savedInstanceState: Bundle?): Bundle? =
        savedInstanceState?.getBundle(BUNDLE_KEY_MAP_STATE)

    /**
     * A null uri means no file is ready, so a snackbar is shown instead. For session 42 the
     * subject is "Record nr42".
     */
    private fun onShare(uri: Uri?, sessionId: Long) {

        if (uri == null) {
            Snackbar.make(binding.root, R.string.screen_traces_generate_file, Snackbar.LENGTH_LONG).show()
        } else {

            val share = Intent(Intent.ACTION_SEND)

            share.type = "application/xml"
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.putExtra(Intent.EXTRA_SUBJECT, "Record nr$sessionId")

            startActivity(Intent.createChooser(share, getString(R.string.screen_traces_share_type)))
        }
    }

    /**
     * The broadcast intent in data is ignored. The screen closes only when deleteTrace() reports
     * success.
     */
    private fun delete(data: Any) {
        if (viewModel.deleteTrace()) {
            activity?.finish()
        }
    }

    /**
     * Only shows the dialog. Deletion happens later, when the positive-button broadcast reaches
     * delete(). Returning true marks the menu item as handled.
     */
    private fun showDeleteDialog(): Boolean {

        val dialog = CustomDialogFragment.newInstance(R.string.common_question, R.string.screen_traces_delete_question,
                R.string.common_delete, R.string.common_cancel)

        // activity!! throws if the fragment is detached.
        dialog.show(activity!!.supportFragmentManager, CustomDialogFragment.dialogTagKey)
        return true
    }

    fun onMapClicked() {
        viewModel.toggleDrawer()
    }

    fun setSessionId(sessionId: Long) {
        viewModel.selectTrace(sessionId)
    }

    /**
     * Returns true when the view model collapsed something, which tells the activity to skip its
     * default back handling.
     */
    fun handleBackPressed(): Boolean = viewModel.collapseDrawer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // The safe cast means the id is silently dropped when the statistics child fragment is
        // missing.
        viewModel = TraceMapViewModel(context!!,
                preferenceHelper,
                ::onShare,
                {
                    (childFragmentManager.findFragmentById(R.id.statistics_fragment) as? TraceStatisticsFragment)
                            ?.setSessionId(it)
                }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.activity_single_trace, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentTraceSingleBinding.inflate(inflater)
        // Must come before any other MapView call. It restores the state saved in
        // onSaveInstanceState.
        binding.mapView.onCreate(extractMapState(savedInstanceState))
        binding.setViewModel(viewModel)

        viewModel.onCreate()

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The MapView is destroyed with the view, not in onDestroy, because a new view gets a new
        // MapView.
        binding.mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    override fun onMapReady(mapHandler: MapboxMap) {
        // Kept so onStop can clear what was drawn.
        map = mapHandler

        // If enabling my-location throws SecurityException, it is logged and setup continues. The
        // compass and zoom settings were already applied.
        try {
            mapHandler.uiSettings.isCompassEnabled = false
            mapHandler.uiSettings.isZoomControlsEnabled = false
            mapHandler.isMyLocationEnabled = MiejskiBikeApplication.hasLocationPermission()
        } catch (e: SecurityException) {
            Logger.e(e, "setMyLocationEnabled")
        }

        mapHandler.setOnMapClickListener {
            onMapClicked()
        }

        // The camera starts at the saved location and zoom from preferences, not at the trace.
        mapHandler.moveCamera(CameraUpdateFactory.newLatLngZoom(preferenceHelper.savedLocation.toLatLng(), preferenceHelper.zoomLevel))

        // The map is handed over only after it is configured and positioned.
        viewModel.attachMap(mapHandler)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The share and fit results from the view model are returned as whether the item was
            // handled.
            R.id.menu_share -> viewModel.shareTrace()
            R.id.menu_fit -> viewModel.fitCameraToRoute()
            R.id.menu_delete -> showDeleteDialog()
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The map state goes into its own bundle so it cannot clash with the fragment's own keys.
        val bundle = Bundle()

        binding.mapView.onSaveInstanceState(bundle)
        outState.putBundle(BUNDLE_KEY_MAP_STATE, bundle)
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
        // Delete confirmation comes back as a broadcast, not a callback. Each start adds a new
        // subscription to startStopDisposable, which onStop clears.
        startStopDisposable.add(RxBroadcast.fromBroadcast(context, IntentFilter(CustomDialogFragment.positiveAction))
                .subscribe(::delete)
        )
        // Runs on every start, so onMapReady can run again after each stop and re-attach the map.
        binding.mapView.getMapAsync(this)
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
        // Clears drawn content. The next onStart requests the map again and re-attaches it.
        map?.clear()
    }
}
