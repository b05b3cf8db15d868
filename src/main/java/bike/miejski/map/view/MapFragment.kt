/*
 * Shows the bike map screen: it forwards every fragment lifecycle step to the Mapbox MapView,
 * binds to TrackingService while started, and drives recording and tracking from the options menu.
 * Position and route-history updates come from the service through the PositionListener callbacks
 * and go straight to MapViewModel. Camera-idle events save the camera to AppPreferences and feed
 * two subjects that onStart debounces into marker refreshes and a check of whether the tracked
 * point is still on screen. The map reference arrives asynchronously in onMapReady, and the
 * service arrives in onServiceConnected, in either order, so both paths load the route.
 */
package bike.miejski.map.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.ServiceConnection
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.IBinder
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import bike.miejski.MiejskiBikeApplication
import bike.miejski.PositionListener
import bike.miejski.TrackingService
import bike.miejski.databinding.FragmentMapBinding
import bike.miejski.map.model.MapMode
import bike.miejski.map.viewmodel.MapViewModel
import bike.miejski.poi.view.PoiInformationFragment
import bike.miejski.utils.AppPreferences
import bike.miejski.utils.GeoPoint
import bike.miejski.utils.RecordDialogFragment
import bike.miejski.utils.UpdateHistoryType
import bike.miejski.utils.base.BaseBinding

import com.cantrowitz.rxbroadcast.RxBroadcast
import com.orhanobut.logger.Logger
import com.github.melnorex.archlib.ViewModelFragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crash.FirebaseCrash
import com.google.maps.android.SphericalUtil
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import pl.melnorex.android.warsawbikepath.R

/**
 * One instance serves as service connection, position listener, camera-idle and marker-click
 * listener and map-ready callback, so all those events arrive here.
 */
class MapFragment :
        ViewModelFragment<BaseBinding, MapViewModel>(),
        ServiceConnection,
        PositionListener,
        MapboxMap.OnCameraIdleListener,
        MapboxMap.OnMarkerClickListener,
        OnMapReadyCallback {

    /**
     * Holds the persisted camera location, zoom, bearing and the recording and tracking flags;
     * onMapReady reads the camera values back.
     */
    val preferenceHelper: AppPreferences = MiejskiBikeApplication.getInstance().appPreferences
    /**
     * Assigned in onCreateView; the lifecycle overrides that touch mapView depend on it having
     * been set.
     */
    lateinit var binding: FragmentMapBinding
    /**
     * Null until onMapReady delivers it; onStop clears its annotations but keeps the reference.
     */
    private var map: MapboxMap? = null
    /**
     * Result of bindService in onStart, reset in onStop and onServiceDisconnected; route and
     * last-point reads from the service are gated on it.
     */
    private var serviceBound = false
    private var trackingService: TrackingService? = null
    /**
     * Receives, on each camera idle while auto tracking is on, whether the camera centre is more
     * than 100 m from the last tracked point.
     */
    private val farFromPositionSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * Receives the zoom of every camera-idle event; the debounced value drives marker refresh.
     */
    private val zoomSubject: PublishSubject<Double> = PublishSubject.create<Double>()

    // ---- Override ---- //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Throws if the fragment is not attached.
        val ctx = context!!
        val application = MiejskiBikeApplication.getInstance()
        val poiRepository = application.poiDatabase
        // The lambda looks up the child PoiInformationFragment by id; the as? cast gives null if
        // it is absent or of another type, and then no POI is selected.
        viewModel = (
                MapViewModel(
                        ctx,
                        preferenceHelper,
                        poiRepository) { poiId: Long ->
                    val poiInformationFragment = childFragmentManager.findFragmentById(R.id.poi_fragment) as? PoiInformationFragment
                    poiInformationFragment?.selectPoi(poiId)
                }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On first creation savedInstanceState is null, so the map state is null and getMapMode
        // falls back to a new MapMode.
        val mapState = getMapState(savedInstanceState)
        val mapMode = getMapMode(savedInstanceState)

        binding = FragmentMapBinding.inflate(inflater)
        // MapView needs onCreate before the start, resume, pause and stop calls that the other
        // overrides forward to it.
        binding.mapView.onCreate(mapState)
        // The restored mode is set before the view model is bound to the layout and before its
        // onCreate runs.
        viewModel.mapMode = mapMode
        binding.setViewModel(viewModel)
        viewModel.onCreate()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tied to onDestroyView because the binding, and with it the MapView, is inflated again in
        // each onCreateView.
        binding.mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    override fun onMapReady(mapHandler: MapboxMap) {
        this.map = mapHandler
        // If the callback lands while the fragment is hidden, the map is stored but left
        // unconfigured until a later getMapAsync.
        if (isVisible) {
            mapHandler.uiSettings.isCompassEnabled = false
            mapHandler.uiSettings.isZoomControlsEnabled = false
            mapHandler.setStyleUrl(getString(R.string.mapbox_map_style))

            mapHandler.setOnMapClickListener { notifyMapClicked() }
            mapHandler.setOnMarkerClickListener(this)
            // Restores the camera from the location and zoom that onCameraIdle last saved.
            mapHandler.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            preferenceHelper.savedLocation.toLatLng(),
                            preferenceHelper.zoomLevel
                    )
            )
            updateMyLocation()
            mapHandler.setOnCameraIdleListener(this)
            viewModel.onMapReady(mapHandler)
            // Passes null when the service is not bound yet; onServiceConnected then loads the
            // route itself if recording is on.
            viewModel.loadRoute(
                    if (serviceBound) {
                        trackingService?.routePoints
                    } else {
                        null
                    }
            )
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // The marker snippet carries the POI id as a decimal string; a non-numeric snippet makes
        // toLong throw. Returning true marks the click as consumed for Mapbox.
        if (!marker.snippet.isNullOrEmpty()) {
            val poiId = marker.snippet.toLong()
            viewModel.loadPoi(poiId)
        } else {
            FirebaseCrash.report(Exception("POI click id field is empty ${marker.snippet}"))
        }
        return true
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_action_recording -> {
                // Stopping a recording goes through RecordDialogFragment; its positive action
                // broadcasts POSITIVE_ACTION, which the onStart subscription turns into
                // toggleRecording. Starting happens at once.
                if (MiejskiBikeApplication.hasLocationPermission()) {
                    if (preferenceHelper.isRecording) {
                        RecordDialogFragment.newInstance(Bundle())
                                .show(activity!!.supportFragmentManager, RecordDialogFragment.TAG_NAME)
                    } else {
                        toggleRecording()
                    }
                } else {
                    listener?.requestLocationPermission()
                }
                true
            }
            R.id.menu_action_tracking -> {
                if (MiejskiBikeApplication.hasLocationPermission()) {
                    // The flag flips first so the icon and the check below see the new value;
                    // turning tracking on asks the service for the last location so the view model
                    // gets a position without waiting.
                    preferenceHelper.toggleTracking()
                    updateTrackingIcon(item)
                    if (preferenceHelper.isTracking) {
                        trackingService?.publishLastKnownLocation()
                    }
                } else {
                    listener?.requestLocationPermission()
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_map, menu)
        // Icons are chosen from the preferences each time the menu is built; invalidateOptionsMenu
        // elsewhere causes a rebuild.
        updateTrackingIcon(menu.findItem(R.id.menu_action_tracking))
        updateRecordingIcon(menu.findItem(R.id.menu_action_recording))
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The MapView writes into its own nested bundle, which getMapState reads back from the
        // same key.
        val mapViewSavedInstanceState = Bundle().apply {
            binding.mapView.onSaveInstanceState(this)
        }
        outState.putBundle(BUNDLE_KEY_MAP_STATE, mapViewSavedInstanceState)
        outState.putParcelable(BUNDLE_KEY_MAP_MODE, viewModel.mapMode)
    }

    // ---- ServiceConnection ---- //

    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        // Throws ClassCastException if the binder is not a LocalBinder. The service holds this
        // fragment only through a WeakReference.
        val binder = service as TrackingService.LocalBinder
        trackingService = binder.service
        trackingService?.setListener(WeakReference(this))
        trackingService?.publishLastKnownLocation()
        // The route is loaded from here only while recording.
        if (preferenceHelper.isRecording) {
            val route = if (serviceBound) {
                trackingService?.routePoints
            } else {
                null
            }
            viewModel.loadRoute(route)
        }
    }

    override fun onServiceDisconnected(className: ComponentName) {
        // Called when the connection is lost unexpectedly; afterwards getCurrentTrackingPoint
        // returns null.
        trackingService = null
        serviceBound = false
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
        // Start map
        binding.mapView.getMapAsync(this)
        // Listen for location permission change
        startStopDisposable.clear()
        startStopDisposable.add(RxBroadcast.fromBroadcast(context, IntentFilter("bike.miejski.GPS_PERMISSION_UPDATE_MESSAGE"))
                .subscribe { updateMyLocation() })
        // Debounce passes only the zoom of the last idle event followed by 500 ms of quiet: idles
        // at zoom 14 then 15 within 300 ms refresh markers once, at 15.
        startStopDisposable.add(zoomSubject
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewModel.refreshMarkers(it) })
        // The filter runs after the debounce, so a false arriving within 500 ms after a true
        // replaces it and no region check happens.
        startStopDisposable.add(farFromPositionSubject
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { isFar -> isFar }
                .subscribe { checkTrackingRegion() })
        startStopDisposable.add(RxBroadcast.fromBroadcast(context, IntentFilter(RecordDialogFragment.POSITIVE_ACTION))
                .subscribe { toggleRecording() })
        // Bind to location service
        serviceBound = activity?.bindService(
                Intent(context, TrackingService::class.java),
                this,
                Context.BIND_AUTO_CREATE
        ) ?: false
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
        map?.clear()
        // The listener is detached before unbinding so the service stops calling back; an unbind
        // error is logged rather than thrown.
        try {
            if (serviceBound) {
                trackingService?.setListener(null)
                activity?.unbindService(this)
                trackingService = null
                serviceBound = false
            }
        } catch (exception: Exception) {
            Logger.e(exception, "Unbind service error")
        }
    }

    // ---- PositionListener ---- //

    override fun onPositionUpdated(location: GeoPoint, bearing: Double) {
        viewModel.followCamera(location, bearing)
    }

    override fun onHistoryUpdated(newPoint: GeoPoint, type: UpdateHistoryType) {
        viewModel.updateHistory(newPoint, type)
    }

    @RequiresApi(VERSION_CODES.DONUT)
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Resolvable failures start the resolution intent with resolutionRequestCode; others get
        // the Play services error notification.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, resolutionRequestCode)
            } catch (exception: IntentSender.SendIntentException) {
                Logger.e(exception, "Error")
            }
        } else {
            GoogleApiAvailability.getInstance().showErrorNotification(context, connectionResult.errorCode)
        }
    }

    // ---- Owner ---- //

    fun handleBackPress(): Boolean {
        return viewModel.handleBackPress()
    }

    fun togglePoiSheet() {
        viewModel.togglePoiSheet()
    }

    private fun getMapState(savedInstanceState: Bundle?): Bundle? {
        return savedInstanceState?.getBundle(BUNDLE_KEY_MAP_STATE)
    }

    private fun getMapMode(savedInstanceState: Bundle?): MapMode {
        return savedInstanceState?.getParcelable(BUNDLE_KEY_MAP_MODE) ?: MapMode()
    }

    private fun updateRecordingIcon(item: MenuItem): MenuItem {
        // The icon shows the next action: stop while recording, play otherwise.
        val recordingIcon = when (preferenceHelper.isRecording) {
            true -> R.drawable.vector_stop
            else -> R.drawable.vector_play
        }
        return item.setIcon(recordingIcon)
    }

    private fun updateTrackingIcon(item: MenuItem): MenuItem {
        val trackingIcon = when (preferenceHelper.isTracking) {
            true -> R.drawable.vector_tracking_on
            else -> R.drawable.vector_tracking_off
        }
        return item.setIcon(trackingIcon)
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    private fun toggleRecording() {
        // Branches on the flag as it stands before the toggle; stopping also resets the view model
        // layers. With no service bound, nothing starts or stops but the snackbar is still shown.
        val message = when (preferenceHelper.isRecording) {
            true -> {
                trackingService?.stopTracking()
                viewModel.resetLayers()
                R.string.screen_map_recording_off
            }
            else -> {
                trackingService?.startTracking()
                R.string.screen_map_recording_on
            }
        }
        // Show snack
        Snackbar.make(binding.coordinator, message, Snackbar.LENGTH_LONG).show()
        // Makes onCreateOptionsMenu run again so the recording icon matches the new state.
        activity?.invalidateOptionsMenu()
    }

    private fun updateMyLocation() {
        try {
            // Enables the my-location layer only with permission; a SecurityException from the map
            // is logged.
            map?.setMyLocationEnabled(MiejskiBikeApplication.hasLocationPermission())
        } catch (exception: SecurityException) {
            Logger.e(exception, "setMyLocationEnabled")
        }
    }

    override fun onCameraIdle() {
        // Nothing is published or saved unless both the camera position and its target are
        // present.
        map?.cameraPosition?.let { position ->
            position.target?.let { target ->
                val zoom = position.zoom
                val bearing = position.bearing
                val targetGeoPoint = GeoPoint(target.latitude, target.longitude)
                val trackingPoint = getCurrentTrackingPoint()

                // Distance is in metres: a camera 150 m from the last point emits true, 80 m emits
                // false.
                if (preferenceHelper.isTracking && preferenceHelper.isTrackingAuto && trackingPoint != null) {
                    val distance = SphericalUtil.computeDistanceBetween(targetGeoPoint.toGoogleLatLng(), trackingPoint.toGoogleLatLng())
                    farFromPositionSubject.onNext(distance > 100)
                }
                zoomSubject.onNext(zoom)
                // These saved values are what onMapReady restores on the next start.
                preferenceHelper.zoomLevel = zoom
                preferenceHelper.savedLocation = targetGeoPoint
                preferenceHelper.bearing = bearing
            }
        }
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    private fun checkTrackingRegion() {
        try {
            val currentTrackingPoint = getCurrentTrackingPoint()
            // Distance alone does not disable tracking; it is switched off only if the last point
            // lies outside the visible bounds, and null bounds count as outside. Undo turns
            // tracking back on and rebuilds the menu.
            if (map == null || currentTrackingPoint == null) {
                return
            }
            val bounds = map?.projection?.visibleRegion?.latLngBounds
            if (bounds?.contains(currentTrackingPoint.toLatLng()) != true) {
                Snackbar
                        .make(view!!, R.string.screen_map_tracking_disabled, Snackbar.LENGTH_LONG)
                        .setAction(R.string.screen_map_undo) {
                            preferenceHelper.isTracking = true
                            activity?.invalidateOptionsMenu()
                        }
                        .show()
                preferenceHelper.isTracking = false
                activity?.invalidateOptionsMenu()
            }
        } catch (exception: Exception) {
            Logger.e(exception, "Error")
        }
    }

    private fun notifyMapClicked() {
        viewModel.dismissPoi()
    }

    /**
     * Null when unbound, when the service reference is gone, or when the service has no last
     * point.
     */
    private fun getCurrentTrackingPoint(): GeoPoint? {
        return if (serviceBound) {
            trackingService?.lastPoint
        } else {
            null
        }
    }

    companion object {

        private const val BUNDLE_KEY_MAP_STATE = "BUNDLE_KEY_MAP_STATE"
        private const val BUNDLE_KEY_MAP_MODE = "BUNDLE_KEY_MAP_MODE"
        /**
         * Request code handed to startResolutionForResult in onConnectionFailed.
         */
        private var resolutionRequestCode = 9000
    }
}
