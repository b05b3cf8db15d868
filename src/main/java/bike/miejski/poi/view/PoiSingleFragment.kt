/*
 * Hosts a MapView and a bottom sheet driven by PoiBottomSheetViewModel. Each fragment lifecycle
 * callback is passed on to the MapView, and the map's own state is saved as a bundle nested in the
 * fragment's state. On every start the map is requested again, and onMapReady sets up the UI,
 * centres the camera on the saved location and hands the map to the view model. A tap on the map
 * toggles the sheet. The public methods pass sheet and POI commands from the host straight to the
 * view model.
 */
package bike.miejski.poi.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bike.miejski.MiejskiBikeApplication
import bike.miejski.databinding.FragmentPoiSingleBinding
import bike.miejski.poi.viewmodel.PoiBottomSheetViewModel
import bike.miejski.utils.base.BaseBinding
import com.orhanobut.logger.Logger
import com.github.melnorex.archlib.ViewModelFragment
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import pl.melnorex.android.warsawbikepath.R

class PoiSingleFragment : ViewModelFragment<BaseBinding, PoiBottomSheetViewModel>(), OnMapReadyCallback {

    companion object {
        /**
         * Key for the MapView's own state bundle, stored inside the fragment's saved state.
         */
        private const val BUNDLE_KEY_MAP_STATE = "BUNDLE_KEY_MAP_STATE"
    }

    /**
     * Set in onCreateView. Lifecycle methods that reach binding.mapView depend on the view having
     * been created.
     */
    lateinit var binding: FragmentPoiSingleBinding
    private val preferenceHelper = MiejskiBikeApplication.getInstance().appPreferences
    /**
     * Null until the first onMapReady, which is why onStop uses a safe call.
     */
    private var mapboxMap: MapboxMap? = null

    /**
     * Returns null on a first creation, so the MapView starts without saved state.
     */
    private fun extractMapState(savedInstanceState: Bundle?) = savedInstanceState?.getBundle(BUNDLE_KEY_MAP_STATE)

    fun toggleSheet() {
        viewModel.toggleSheet()
    }

    fun showPoi(id: Long) {
        viewModel.selectPoi(id)
    }

    fun collapseIfExpanded(): Boolean {
        return viewModel.collapseIfExpanded()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A POI chosen in the view model is forwarded to the child PoiInformationFragment. If that
        // fragment is missing or of another type, the call is dropped.
        viewModel = PoiBottomSheetViewModel(context!!, preferenceHelper, MiejskiBikeApplication.getInstance().poiDatabase) {
            (childFragmentManager.findFragmentById(R.id.poi_fragment) as? PoiInformationFragment)?.selectPoi(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPoiSingleBinding.inflate(inflater)
        // The MapView must receive onCreate, with its nested saved bundle, before any other
        // lifecycle call.
        binding.mapView.onCreate(extractMapState(savedInstanceState))
        binding.setViewModel(viewModel)
        // Runs each time the view is created, not once per fragment instance.
        viewModel.onCreate()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    override fun onMapReady(mapHandler: MapboxMap) {
        this.mapboxMap = mapHandler

        // If the location permission is lost between the check and the call, the error is logged
        // and setup goes on.
        try {
            mapHandler.uiSettings.isCompassEnabled = false
            mapHandler.uiSettings.isZoomControlsEnabled = false
            mapHandler.isMyLocationEnabled = MiejskiBikeApplication.hasLocationPermission()
        } catch (securityException: SecurityException) {
            Logger.e(securityException, "setMyLocationEnabled")
        }
        mapHandler.setOnMapClickListener { toggleSheet() }
        // The camera jumps without animation to the location and zoom kept in preferences.
        mapHandler.moveCamera(CameraUpdateFactory.newLatLngZoom(preferenceHelper.savedLocation.toLatLng(), preferenceHelper.zoomLevel))
        viewModel.attachMap(mapHandler)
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
        val bundle = Bundle()
        // The MapView writes into a fresh bundle that extractMapState later reads back under the
        // same key.
        binding.mapView.onSaveInstanceState(bundle)
        outState.putBundle(BUNDLE_KEY_MAP_STATE, bundle)
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
        // Asking for the map on every start makes onMapReady run again after each stop and start,
        // which reapplies the settings and attaches the map to the view model anew.
        binding.mapView.getMapAsync(this)
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
        // Annotations are removed on stop; the next start hands a fresh map to the view model.
        mapboxMap?.clear()
    }
}
