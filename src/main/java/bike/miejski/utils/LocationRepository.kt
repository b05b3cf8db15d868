/*
 * Hands out Singles for a trace's exported URI, a trace's map polylines and a location's address.
 * Each wraps an emitter, so the work runs only when subscribed.
 */
package bike.miejski.utils

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.mapbox.mapboxsdk.annotations.PolylineOptions
import io.reactivex.Single

@Suppress("MemberVisibilityCanBePrivate")
object LocationRepository {
    /**
     * Passing this value to getTracePolylines selects the newest stored session.
     */
    var lastTraceId: Long = -1
        private set

    fun getTraceUri(traceId: Long) = Single.create(TraceUriEmitter(traceId))

    fun getTracePolylines(context: Context, traceId: Long): Single<List<PolylineOptions>> = Single.create(PolylineEmitter(traceId, context))

    fun getAddressForLocation(location: LatLng) = Single.create(AddressEmitter(location))

}
