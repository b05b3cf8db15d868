/*
 * Builds map polylines for one recorded trace from the trace content provider. A trace id equal to
 * LocationRepository.lastTraceId is first swapped for the highest session _id. Each path row of
 * that session is then decoded from its encoded-polyline text. Rows with fewer than two points are
 * dropped and the rest become polylines in one fixed color. Query or decoding failures reach the
 * Single as an error, while an invalid session id yields an empty list.
 */
package bike.miejski.utils

import android.content.Context
import android.graphics.Color
import bike.miejski.trace.database.TraceContentProvider
import com.google.maps.android.PolyUtil
import com.mapbox.mapboxsdk.annotations.PolylineOptions
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class PolylineEmitter(private val traceId: Long, private val context: Context) : SingleOnSubscribe<List<PolylineOptions>> {

    override fun subscribe(emitter: SingleEmitter<List<PolylineOptions>>) {
        try {
            // LocationRepository.lastTraceId stands for the most recent session.
            val traceId = if (traceId == LocationRepository.lastTraceId) queryLastTraceId(context) else this.traceId
            emitter.onSuccess(queryPolylines(context, traceId))
        } catch (ex: Exception) {
            emitter.onError(ex)
        }

    }

    private fun queryLastTraceId(context: Context): Long {
        val columns = arrayOf("_id")
        // Sorting by _id descending makes the first row the newest session; an empty table gives
        // -1.
        return context.contentResolver.query(TraceContentProvider.SESSION_URI, columns, null, null, "_id DESC").use {
            if (it.moveToFirst()) {
                it.getLong(it.getColumnIndexOrThrow("_id"))
            } else -1L
        }
    }

    private fun queryPolylines(context: Context, traceId: Long): List<PolylineOptions> {
        val traceList = ArrayList<PolylineOptions>()

        if (!TraceUtils.isValidSessionId(traceId)) {
            return traceList
        }

        val columns = arrayOf("_id", "type", "points")
        val selectionArgs = arrayOf(traceId.toString())
        // LIKE without wildcards compares the id text exactly; rows come back newest first.
        val cursor = context.contentResolver.query(TraceContentProvider.PATH_URI, columns, "sessionId LIKE ?", selectionArgs, "_id DESC")

        if (cursor != null) {
            // On an empty cursor, isAfterLast is already true, so the loop body never runs.
            cursor.moveToFirst()
            val color = Color.parseColor("#ff5722")

            while (!cursor.isAfterLast) {

                cursor.getString(1)
                // Column 2 holds the points in encoded polyline form. PolyUtil decodes them into
                // Google LatLng values, which are converted below to Mapbox LatLng.
                val points = PolyUtil.decode(cursor.getString(2))

                // A single point cannot form a line, so such rows produce nothing.
                if (points.size > 1) {
                    val polyline = PolylineOptions()

                    points.forEach {
                        polyline.add(com.mapbox.mapboxsdk.geometry.LatLng(it.latitude, it.longitude))
                    }

                    polyline.color(color)

                    traceList.add(polyline)
                }

                cursor.moveToNext()
            }

            cursor.close()
        }

        return traceList
    }
}
