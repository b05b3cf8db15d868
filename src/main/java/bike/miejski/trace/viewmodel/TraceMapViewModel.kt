/*
 * Shows one recorded trace on a map and drives the statistics bottom sheet. selectTrace stores the
 * session id, fills the statistics through a callback, starts the file export and, if a map is
 * already attached, loads the route. attachMap also loads it whenever a session was chosen, so the
 * order of these two calls does not matter. Loading runs on the io scheduler and returns to the
 * main thread, where showTrace draws the polylines, keeps their points for camera fitting and
 * switches the sheet to its statistics mode. onStop drops the map reference. The sheet's state
 * lives in the public bottomSheetBehavior model.
 */
package bike.miejski.trace.viewmodel

import android.content.Context
import android.net.Uri
import android.support.design.widget.BottomSheetBehavior
import bike.miejski.map.model.Mode
import bike.miejski.trace.database.TraceContentProvider
import bike.miejski.utils.AppPreferences
import bike.miejski.utils.LocationRepository
import com.e.a.state.BottomSheetModel
import com.github.melnorex.archlib.BaseViewModel
import com.mapbox.mapboxsdk.annotations.PolylineOptions
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.melnorex.android.warsawbikepath.R

/**
 * Shows one recorded session on the map and drives the statistics sheet. The selected session id
 * is kept, so every later attachMap draws the same trace again.
 */
class TraceMapViewModel(
        context: Context,
        private val settingsHelper: AppPreferences,
        private val shareAction: (Uri?, Long) -> Unit,
        private val fillTraceInformation: (Long) -> Unit) : BaseViewModel(context) {

    /**
     * Null before attachMap and after onStop; while it is null, showTrace drops any loaded result.
     */
    private var mapHandle: MapboxMap? = null
    val bottomSheetBehavior: BottomSheetModel = BottomSheetModel(enabled = true, visible = true)
    /**
     * The last id passed to selectTrace; 0 until then. Ids below 1 are no session.
     */
    private var sessionId: Long = 0
    /**
     * The exported OSM file of the session. It stays null until the export succeeds.
     */
    private var traceUri: Uri? = null
    /**
     * The flattened points of the polylines last drawn, read by fitCameraToRoute. It stays empty
     * until a trace is shown, and each later trace replaces it rather than adding to it.
     */
    private var routePoints: List<LatLng> = emptyList()

    /**
     * Only STATS and NONE change the sheet; any other mode leaves it untouched. Both collapse the
     * sheet and reset the scroll. They differ in peek height: NONE leaves nothing showing, while
     * STATS leaves a strip.
     */
    private fun applyMode(mode: Mode) {
        when (mode) {
            Mode.STATS -> {
                // The collapsed sheet shows the statistics header.
                bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_COLLAPSED
                // getDimension returns pixels as a float, and toInt drops the fraction, so 120.5
                // becomes 120.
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

    private fun loadTrace(id: Long) {
        if (id < 1) {
            return
        }
        // The load is kept in startStopDisposable, while the export in selectTrace is kept in
        // createDestroyDisposable. A failed load is only logged, and nothing is drawn.
        startStopDisposable.add(LocationRepository.getTracePolylines(context, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showTrace(it) }, { Logger.e(it, "Load trace") }))
    }

    private fun showTrace(polylines: List<PolylineOptions>) {
        // If the map was detached while loading, the result is discarded without drawing or
        // storing any points.
        val map = mapHandle ?: return
        val lineWeight = context.resources.getDimension(R.dimen.trace_line_weight)
        polylines.forEach {
            map.addPolyline(it).width = lineWeight
        }
        // Two polylines of 3 and 4 points, for example, give 7 route points.
        routePoints = polylines.flatMap { it.points }
        applyMode(Mode.STATS)
        fitCameraToRoute()
    }

    /**
     * The sheet starts collapsed with zero min width. onStart then applies Mode.NONE on top of
     * this.
     */
    override fun onCreate() {
        super.onCreate()
        bottomSheetBehavior.peekHeight = 0
        bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onStart() {
        super.onStart()
        applyMode(Mode.NONE)
    }

    override fun onStop() {
        super.onStop()
        // The fragment clears the map on stop; attachMap brings a map back after the next start.
        this.mapHandle = null
    }

    /**
     * Fills the statistics and starts the OSM export at once; the trace is drawn when a map is
     * attached.
     */
    fun selectTrace(sessionId: Long) {
        // Stored before the map check, so a later attachMap loads this session even when no map is
        // attached yet.
        this.sessionId = sessionId
        fillTraceInformation.invoke(sessionId)

        // A failed export is only logged and leaves traceUri as it was.
        createDestroyDisposable.add(LocationRepository.getTraceUri(sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ traceUri = it }, { Logger.e(it, "Generate OSM") }))

        if (this.mapHandle != null) {
            loadTrace(sessionId)
        }
    }

    fun attachMap(mapHandler: MapboxMap) {
        this.mapHandle = mapHandler
        if (sessionId >= 1) {
            loadTrace(sessionId)
        }
    }

    /**
     * Collapsing also resets scrollX and scrollY to 0. Expanding leaves every size as it is.
     */
    fun toggleDrawer() {
        // Any state other than collapsed counts as open here and gets collapsed, not just the
        // expanded state.
        if (bottomSheetBehavior.currentState == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.currentState = BottomSheetBehavior.STATE_COLLAPSED
            bottomSheetBehavior.scrollX = 0
            bottomSheetBehavior.scrollY = 0
        }
    }

    /**
     * Returns true only when it collapsed an expanded sheet, so the caller can treat the event as
     * handled.
     */
    fun collapseDrawer(): Boolean =
            if (bottomSheetBehavior.currentState == BottomSheetBehavior.STATE_EXPANDED) {
                toggleDrawer()
                true
            } else {
                false
            }

    /**
     * A null uri tells the share action that the file is not ready.
     */
    fun shareTrace(): Boolean {
        // Always returns true, whether or not the file is ready; sessionId is still 0 if nothing
        // was selected.
        shareAction.invoke(traceUri, sessionId)
        return true
    }

    fun fitCameraToRoute(): Boolean {
        val map = mapHandle
        if (map != null) {
            // Two or more points are fitted as a bounds box. A single point is centred at the
            // saved zoom level instead, since one point gives a box with no extent. With no points
            // the camera stays where it is, and true is still returned.
            if (routePoints.size >= 2) {
                // 48 dp at density 2.0 gives 96 px; toInt truncates, so a fractional result such
                // as 48 * 1.33 = 63.84 becomes 63.
                val padding = (routePaddingDp * context.resources.displayMetrics.density).toInt()
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        LatLngBounds.Builder().includes(routePoints).build(), padding))
            } else if (routePoints.size == 1) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(routePoints[0], settingsHelper.zoomLevel))
            }
        }
        return true
    }

    /**
     * Path rows go first, then the session row. Returns true when the session row was deleted.
     */
    fun deleteTrace(): Boolean {
        if (sessionId < 1) {
            return false
        }
        // The same one-element argument array fills the ? placeholder in both selections.
        val selectionArgs = arrayOf(sessionId.toString())
        // The count from this delete is ignored. Only the session delete decides the answer, so a
        // session with no path rows still returns true.
        context.contentResolver.delete(TraceContentProvider.PATH_URI, "sessionId = ?", selectionArgs)
        return context.contentResolver.delete(TraceContentProvider.SESSION_URI, "_id = ?", selectionArgs) > 0
    }

    companion object {
        /**
         * Space kept around the route when the camera fits it.
         */
        private const val routePaddingDp = 48
    }
}
