/*
 * Drives the bottom sheet for one selected point of interest over a Mapbox map. selectPoi stores
 * the id in pendingPoiId and loads the point at once only if a map is held; otherwise attachMap
 * loads it later. showPOI then gives the sheet its POI peek height, animates the camera, adds a
 * selector marker and passes the id to fillPoiInformation. The lifecycle hooks reset
 * bottomSheetBehavior to a hidden, collapsed sheet.
 */
package bike.miejski.poi.viewmodel

import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import bike.miejski.map.model.Mode
import bike.miejski.poi.database.PoiRepository
import bike.miejski.poi.model.PoiPoint
import bike.miejski.utils.AppPreferences
import bike.miejski.utils.GeoPoint
import bike.miejski.utils.TraceUtils
import com.e.a.state.BottomSheetModel
import com.github.melnorex.archlib.BaseViewModel
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapboxMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.melnorex.android.warsawbikepath.R

class PoiBottomSheetViewModel(
        context: Context,
        private val settingsHelper: AppPreferences,
        private val poiAccessObject: PoiRepository,
        private val fillPoiInformation: (Long) -> Unit) : BaseViewModel(context) {

    /**
     * Set by attachMap and cleared by onStop; while it is null, a selection is stored but not
     * loaded.
     */
    private var mapHandle: MapboxMap? = null
    val bottomSheetBehavior: BottomSheetModel = BottomSheetModel(enabled = true, visible = true)
    /**
     * Never cleared, so each later attachMap, for example after onStop and a new map, loads and
     * marks this point again.
     */
    private var pendingPoiId: Long? = null

    /**
     * Mode.POI sets a visible peek height from resources, and Mode.NONE sets a peek of 0, which
     * hides the sheet. Both collapse the sheet and reset its scroll; any other mode changes
     * nothing.
     */
    private fun applyMode(mode: Mode) {
        when (mode) {
            Mode.POI -> {
                // setup poi view
                bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_COLLAPSED
                bottomSheetBehavior.peekHeight = context.resources.getDimension(R.dimen.screen_poi_single_init_drawer_size).toInt()
                bottomSheetBehavior.scrollX = 0
                bottomSheetBehavior.scrollY = 0
            }
            Mode.NONE -> {
                bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_COLLAPSED
                bottomSheetBehavior.peekHeight = 0
                bottomSheetBehavior.scrollX = 0
                bottomSheetBehavior.scrollY = 0
            }
            else -> {
            }
        }
    }

    private fun showPOI(point: PoiPoint) {
        val position = point.position
        val map = mapHandle
        // ignore points without a usable position
        if (map != null && position.latitude >= 1 && position.longitude >= 1) {
            applyMode(Mode.POI)
            moveCamera(map, position)
            addMarker(map, position)
            fillPoiInformation.invoke(point.id)
        }
    }

    private fun moveCamera(map: MapboxMap, point: GeoPoint) {
        // Zoom and bearing come from the stored settings, not from the current camera, so each
        // selection resets them.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                        .target(point.toLatLng())
                        .zoom(settingsHelper.zoomLevel)
                        .bearing(settingsHelper.bearing)
                        .build()))
    }

    private fun addMarker(map: MapboxMap, point: GeoPoint) {
        val selectorBitmap = TraceUtils.drawableToBitmap(R.drawable.vector_selector,
                context.resources.getDimension(R.dimen.selector_h).toInt(),
                context.resources.getDimension(R.dimen.selector_w).toInt())
        val icon = IconFactory.getInstance(context).fromBitmap(selectorBitmap)

        map.addMarker(MarkerViewOptions().position(point.toLatLng()).icon(icon))
    }

    private fun loadPoi(id: Long) {
        // The lookup runs on the io scheduler and its result arrives on the main thread, where
        // showPOI touches the map and the sheet. Errors are only logged, and a completion without
        // a point shows nothing.
        createDestroyDisposable.add(poiAccessObject.getPointById(id, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showPOI(it) }, { e -> com.orhanobut.logger.Logger.e(e, "load common poi object") }, {}))
    }

    override fun onCreate() {
        super.onCreate()
        // Starts hidden: with a peek height of 0, the collapsed sheet shows nothing until a point
        // is shown.
        bottomSheetBehavior.peekHeight = 0
        bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onStart() {
        super.onStart()
        applyMode(Mode.NONE)
    }

    override fun onStop() {
        super.onStop()
        this.mapHandle = null
    }

    fun selectPoi(id: Long) {
        this.pendingPoiId = id
        if (this.mapHandle != null) {
            loadPoi(id)
        }
    }

    fun attachMap(mapHandler: MapboxMap) {
        this.mapHandle = mapHandler
        this.pendingPoiId?.let { loadPoi(it) }
    }

    /**
     * Collapsing also resets scrollX and scrollY to 0. Expanding leaves every size as it is.
     */
    fun toggleSheet() {
        if (bottomSheetBehavior.currentState == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_COLLAPSED
            bottomSheetBehavior.scrollX = 0
            bottomSheetBehavior.scrollY = 0
        }
    }

    /**
     * Returns true only when the sheet was expanded and toggleSheet has just collapsed it.
     * Otherwise nothing changes.
     */
    fun collapseIfExpanded(): Boolean =
            if (bottomSheetBehavior.currentState == BottomSheetBehavior.STATE_EXPANDED) {
                toggleSheet()
                true
            } else {
                false
            }
}
