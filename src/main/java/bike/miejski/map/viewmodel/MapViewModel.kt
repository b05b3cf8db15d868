/*
 * Drives the map screen: the current mode and selected point live in mapMode, and changeMode moves
 * the camera, redraws markers and sets the legend button and both bottom sheets to match. The
 * Mapbox map is attached in onMapReady and dropped in onStop, and every map call goes through the
 * nullable reference, so nothing is drawn while no map is attached. Point data arrives from the
 * repository stream grouped by category, and refreshMarkers turns it into markers filtered by type
 * zoom, display filter and visible region. Route drawing goes through traceRenderer, and icon
 * bitmaps are reused through iconCache.
 */
package bike.miejski.map.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.support.design.widget.BottomSheetBehavior
import bike.miejski.map.model.MapMode
import bike.miejski.map.model.Mode
import bike.miejski.poi.database.PoiRepository
import bike.miejski.poi.model.PoiMarker
import bike.miejski.poi.model.PoiPoint
import bike.miejski.utils.AppPreferences
import bike.miejski.utils.GeoPoint
import bike.miejski.utils.IconMemoryCache
import bike.miejski.utils.LocationRepository
import bike.miejski.utils.TraceRenderer
import bike.miejski.utils.TraceUtils
import bike.miejski.utils.UpdateHistoryType
import bike.miejski.utils.analytics.MarkerIconLoader
import com.orhanobut.logger.Logger
import com.e.a.state.BottomSheetModel
import com.e.a.state.DefaultTextState
import com.github.melnorex.archlib.BaseViewModel
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapboxMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.melnorex.android.warsawbikepath.R
import java.util.LinkedList

/**
 * fillPoiInformation receives a point's id each time a point is selected through changeMode,
 * leaving the details sheet content to the caller.
 */
class MapViewModel(context: Context,
                   val settingsHelper: AppPreferences,
                   private val poiAccessObject: PoiRepository,
                   private val fillPoiInformation: (poiId: Long) -> Unit) : BaseViewModel(context) {

    val legendButton = DefaultTextState(true, true)
    val poiSheet = BottomSheetModel(true, true)
    val legendSheet = BottomSheetModel(true, true)

    private var mapboxMap: MapboxMap? = null
    var mapMode = MapMode()
    /**
     * Null until the points stream first emits after onMapReady and reset in onStop; while null,
     * refreshMarkers adds no point markers.
     */
    private var poisByCategory: Map<String, LinkedList<PoiMarker>>? = null

    private val iconFactory = IconFactory.getInstance(context)
    private val traceRenderer = TraceRenderer(context)
    private val iconCache = IconMemoryCache()

    /**
     * Clearing the icon cache here and in onDestroy limits cached bitmaps to one create-destroy
     * cycle; both sheets start collapsed with zero peek height, so neither shows until a mode
     * opens one.
     */
    override fun onCreate() {
        super.onCreate()
        iconCache.clearCache()
        // The subscription sits in the create-destroy disposable, so legend clicks keep switching
        // modes across stop and start.
        createDestroyDisposable.add(legendButton.debounceClick(AndroidSchedulers.mainThread()).subscribe {
            changeMode(Mode.LEGEND)
        })
        poiSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
        poiSheet.peekHeight = 0

        legendSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
        legendSheet.peekHeight = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        iconCache.clearCache()
    }

    override fun onStart() {
        super.onStart()
        // Re-applies the saved mode on each start; if no map is attached yet only the sheets and
        // button change, and onMapReady repeats the call once the map exists.
        changeMode(mapMode.mode, mapMode.point)
    }

    override fun onStop() {
        super.onStop()
        // Markers are removed before mapboxMap is nulled, because clearMarkers reaches them
        // through that reference.
        clearMarkers()
        mapboxMap = null
        poisByCategory = null
        this.traceRenderer.clearPolylines()
    }

    /**
     * Returns true when the press was used to leave a non-NONE mode, false so the caller handles
     * it normally.
     */
    fun handleBackPress(): Boolean {
        return when {
            this.mapMode.isNone.not() -> {
                changeMode(Mode.NONE)
                true
            }
            else -> false
        }
    }

    fun togglePoiSheet() {
        if (this.poiSheet.currentState == BottomSheetBehavior.STATE_COLLAPSED) {
            this.poiSheet.currentState = BottomSheetBehavior.STATE_EXPANDED
        } else {
            this.poiSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
            // Collapsing also zeroes scrollX and scrollY, as applyMode does on collapse.
            this.poiSheet.scrollX = 0
            this.poiSheet.scrollY = 0
        }
    }

    fun resetLayers() {
        traceRenderer.clearPolylines()
    }

    fun dismissPoi() {
        if (this.mapMode.isNone.not()) {
            changeMode(Mode.NONE)
        }
    }

    /**
     * Only the sheet belonging to the mode gets a non-zero peek height, from the same dimension
     * for both; the other is collapsed to zero and both have their scroll reset.
     */
    private fun applyMode(mode: Mode) {
        when (mode) {
            Mode.NONE -> {
                legendButton.isVisible = true

                poiSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
                poiSheet.peekHeight = 0
                poiSheet.scrollX = 0
                poiSheet.scrollY = 0

                legendSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
                legendSheet.peekHeight = 0
                legendSheet.scrollX = 0
                legendSheet.scrollY = 0
            }

            Mode.LEGEND -> {
                legendButton.isVisible = false

                poiSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
                poiSheet.peekHeight = 0
                poiSheet.scrollX = 0
                poiSheet.scrollY = 0

                legendSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
                legendSheet.peekHeight = context.resources.getDimension(R.dimen.screen_poi_single_init_drawer_size).toInt()
                legendSheet.scrollX = 0
                legendSheet.scrollY = 0
            }

            Mode.POI -> {
                legendButton.isVisible = false

                poiSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
                poiSheet.peekHeight = context.resources.getDimension(R.dimen.screen_poi_single_init_drawer_size).toInt()
                poiSheet.scrollX = 0
                poiSheet.scrollY = 0

                legendSheet.currentState = BottomSheetBehavior.STATE_COLLAPSED
                legendSheet.peekHeight = 0
                legendSheet.scrollX = 0
                legendSheet.scrollY = 0
            }

            Mode.STATS -> {
                // The map has no statistics sheet.
            }
        }
    }

    /**
     * The mode is stored first and then corrected: if isPoi holds but point is null, it falls back
     * to NONE with no point. So changeMode(Mode.POI) without a point ends by refreshing category
     * markers and showing the legend button, while with a point, other markers are cleared and
     * only the selector is drawn.
     */
    private fun changeMode(mode: Mode, point: PoiPoint? = null) {
        mapMode.mode = mode
        mapMode.point = point
        if (this.mapMode.isPoi) {
            if (point == null) {
                mapMode.mode = Mode.NONE
                mapMode.point = null
            } else {
                moveCamera(point.position)
                clearMarkers()
                addSelectorMarker(point.position)
                fillPoiInformation(point.id)
            }
        }
        // Runs after the fallback above, so a rejected point selection still redraws category
        // markers, and applyMode receives the corrected mode.
        if (this.mapMode.isNone || this.mapMode.isLegend) {
            this.refreshMarkers(this.mapboxMap?.cameraPosition?.zoom)
        }
        applyMode(mapMode.mode)
    }

    private fun addPoiMarker(poi: PoiMarker) {
        try {
            // Yields the cached bitmap, else a newly loaded one that is cached for later, else
            // null, in which case no marker is added.
            val bitmap: Bitmap? = run {
                iconCache.getBitmap(poi.icon)?.let {
                    return@run it
                }

                MarkerIconLoader.load(context, poi.icon)?.let {
                    iconCache.putBitmap(poi.icon, it)
                    return@run it
                }
            }
            if (bitmap != null) {
                val markerOptions = MarkerOptions()
                markerOptions.snippet("" + poi.id)

                markerOptions.position(poi.position)
                markerOptions.title(poi.name)
                markerOptions.icon(this.iconFactory.fromBitmap(bitmap))

                this.mapboxMap?.addMarker(markerOptions)
            }
        } catch (e: Exception) {
            Logger.e(e, "Cannot add market")
        }
    }

    private fun addSelectorMarker(point: GeoPoint) {
        val selector = TraceUtils.drawableToBitmap(R.drawable.vector_selector,
                context.resources.getDimension(R.dimen.selector_h).toInt(),
                context.resources.getDimension(R.dimen.selector_w).toInt())

        val icon = IconFactory.getInstance(context).fromBitmap(selector)
        val markerOptions = MarkerViewOptions()
                .position(point.toLatLng())
                .icon(icon)
        this.mapboxMap?.addMarker(markerOptions)
    }

    private fun moveCamera(point: GeoPoint, bearing: Double = 0.0) {
        this.mapboxMap?.let {
            val position = CameraPosition.Builder()
            position.target(point.toLatLng())
            position.zoom((settingsHelper.zoomLevel))
            // A bearing of 0.0 or below counts as unset and is replaced by the stored one, while
            // zoom always comes from settings; moveCamera(p) uses settingsHelper.bearing,
            // followCamera(p, 90.0) turns to 90.
            position.bearing(if (bearing > 0) bearing else settingsHelper.bearing)
            it.animateCamera(CameraUpdateFactory.newCameraPosition(position.build()))
        }
    }

    private fun clearMarkers() {
        this.mapboxMap?.markers?.forEach {
            this.mapboxMap?.removeMarker(it)
        }
    }

    fun refreshMarkers(currentZoomLevel: Double?) {
        // A null zoom, as when no camera position is available, falls back to the default zoom
        // level.
        val zoomLevel = currentZoomLevel ?: AppPreferences.zoomLevelDefault
        if (this.mapMode.isPoi) {
            // Do not show other markers.
            return
        }

        clearMarkers()

        // Add markers
        val bounds = this.mapboxMap?.projection?.visibleRegion?.latLngBounds ?: return
        this.poisByCategory?.forEach { (category, elementList) ->
            val type = poiAccessObject.poiTypes[category]
            val markerZoomLevel = type?.zoom
            val active = type != null && settingsHelper.isPoiDisplayFilter(type.preferenceResource)
            // A category is drawn only if its type is known, has a zoom threshold at or below the
            // current zoom and its filter preference is on; with threshold 14.0, zoom 13.5 skips
            // it and 14.0 draws it.
            if (markerZoomLevel == null || zoomLevel < markerZoomLevel || active.not()) {
                // Not in range or layer not active.
                return@forEach
            }

            // Add only visible markers.
            elementList.filter { bounds.contains(it.position) }.forEach {
                addPoiMarker(it)
            }
        }
        iconCache.logStats()
    }

    fun followCamera(point: GeoPoint, bearing: Double) {
        if (this.mapMode.isPoi) {
            // Do not move camera - attention in Poi.
            return
        }
        // The camera follows only while a map is attached and tracking is on.
        if (this.mapboxMap != null && settingsHelper.isTracking) {
            moveCamera(point, bearing)
        }
    }

    fun updateHistory(newPoint: GeoPoint, type: UpdateHistoryType) {
        this.traceRenderer.addPoint(newPoint, type)
    }

    fun onMapReady(mapHandler: MapboxMap) {
        this.mapboxMap = mapHandler
        // Old polylines are cleared before the renderer switches maps, and the saved mode is
        // re-applied now that camera and markers can be drawn.
        traceRenderer.clearPolylines()
        this.traceRenderer.setMap(mapHandler)
        this.changeMode(this.mapMode.mode, this.mapMode.point)

        // Held in the start-stop disposable to match onStop dropping the map; each emission
        // replaces the category map and redraws at the map's current zoom.
        this.startStopDisposable.add(poiAccessObject.points
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.poisByCategory = it
                    refreshMarkers(mapHandler.cameraPosition?.zoom)
                }, {
                    Logger.e(it, "Load marker issue")
                }))
    }

    fun loadRoute(points: List<GeoPoint>?) {
        // Emissions arriving while isRecording is false are dropped; accepted ones replace the
        // drawn polylines, passing points along with them.
        val disposable = LocationRepository.getTracePolylines(context, LocationRepository.lastTraceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    settingsHelper.isRecording
                }
                .subscribe({
                    traceRenderer.clearPolylines()
                    traceRenderer.replacePolylines(it, points)
                }, {
                    Logger.e(it, "Load History Route")
                })
        createDestroyDisposable.add(disposable)
    }

    fun loadPoi(poiId: Long) {
        // The lookup starts only from NONE, so a selection while a point or the legend is open is
        // ignored; the check is made at request time, not when the result arrives.
        if (this.mapMode.isNone) {
            createDestroyDisposable.add(this.poiAccessObject.getPointById(poiId, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ changeMode(Mode.POI, it) }, { Logger.e(it, "load common poi object") }))
        }
    }

    companion object
}
