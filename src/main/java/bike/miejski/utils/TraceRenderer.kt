/*
 * Draws a recorded trace on a Mapbox map as orange polylines. Points given to addPoint pass
 * through a PublishSubject and are drawn on the main thread, where the update type decides whether
 * to start a new polyline, extend the newest one, or both. setMap must come first: it stores the
 * map and adds an empty polyline, and addPoint drops points while no map is set. replacePolylines
 * and clearPolylines add or remove whole sets of lines. The public methods synchronize on the
 * renderer while touching map.
 */
package bike.miejski.utils

import android.content.Context
import android.graphics.Color
import com.mapbox.mapboxsdk.annotations.PolylineOptions
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import pl.melnorex.android.warsawbikepath.R

class TraceRenderer(private val context: Context) {

  /**
   * Null until setMap is called.
   */
  private var map: MapboxMap? = null

  /**
   * getDimension converts the dimension resource to pixels for the current display.
   */
  private val lineWeight = context.resources.getDimension(R.dimen.trace_line_weight)

  private val pointSubject = PublishSubject.create<Pair<GeoPoint, UpdateHistoryType>>()

  init {
    // Subscribed once here; observeOn moves all drawing to the main thread, whichever thread calls
    // addPoint.
    pointSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<Pair<GeoPoint, UpdateHistoryType>> {
          val newPoint = it.first
          val newGeo = newPoint.toLatLng()
          val primaryRouteColor = Color.parseColor("#ff5722")

          when (it.second) {
            // Starts a new polyline holding only this point. Because it is now the last polyline,
            // following ONLY_POINT updates extend it.
            UpdateHistoryType.PATH_AND_POINT -> {
              map?.addPolyline(
                  PolylineOptions().color(primaryRouteColor).width(lineWeight).add(newGeo))
            }
            UpdateHistoryType.ONLY_POINT -> {
              // Extends the newest polyline on the map. After setMap this is the initial empty one.
              map?.polylines?.lastOrNull()?.addPoint(newGeo)
            }
            // Ends the newest polyline at this point and starts a new one there, so the segments
            // join.
            UpdateHistoryType.POINT_PATH_POINT -> {
              map?.apply {
                polylines.lastOrNull()?.addPoint(newGeo)
                addPolyline(
                    PolylineOptions().color(primaryRouteColor).width(lineWeight).add(newGeo))
              }
            }
            else -> {
              // do nothing
            }
          }
        }, ErrorLogger.instance)
  }

  fun clearPolylines() {
    synchronized(this) {
      map?.polylines?.forEach {
        map?.removePolyline(it)
      }
      // After clearing, lastOrNull finds nothing, so ONLY_POINT does nothing until a new polyline
      // is added.
      map?.polylines?.clear()
    }
  }

  fun addPoint(newPoint: GeoPoint, type: UpdateHistoryType) {
    synchronized(this) {
      if(map != null) {
        // PublishSubject does not buffer, so points sent while no map is set are lost.
        pointSubject.onNext(Pair(newPoint, type))
      }
    }
  }

  fun setMap(mapHandler: MapboxMap) {
    synchronized(this) {
      map = mapHandler

      // initial, single empty polyline to update
      mapHandler.addPolyline(
          PolylineOptions().color(Color.parseColor("#ff5722")).width(lineWeight))
    }
  }

  fun replacePolylines(result: List<PolylineOptions>, trace: List<GeoPoint>?): Boolean {
    synchronized(this) {
      if (map != null) {
        result.forEach {
          val polyline = map!!.addPolyline(it)
          // Width is set again after adding, overriding any width in the supplied options.
          polyline.width = lineWeight
        }

        // Added last, so later ONLY_POINT updates extend this in-progress trace.
        val inProgressTrace = PolylineOptions().color(Color.parseColor("#ff5722")).width(lineWeight)
        trace?.forEach {
          inProgressTrace.add(LatLng(it.latitude, it.longitude))
        }
        map!!.addPolyline(inProgressTrace)
        return true
      } else {
        // false tells the caller nothing was drawn because no map is set yet.
        return false
      }
    }
  }
}
