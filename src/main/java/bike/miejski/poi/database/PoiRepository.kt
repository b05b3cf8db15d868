/*
 * Loads POI data through the content provider. points lazily builds one cached Single. Its first
 * subscriber runs buildPointsSingle, which refreshes the database, reads five columns of every row
 * and groups the markers into per-type lists. Later subscribers get the same result replayed.
 * getPointById queries the item URI and maps the row with cursorToPoint. poiTypes gives each known
 * type its icon and display metadata. The provider iterates it to drop hidden types in the
 * nearness query.
 */
package bike.miejski.poi.database

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import bike.miejski.poi.model.PoiMarker
import bike.miejski.poi.model.PoiPoint
import bike.miejski.poi.model.PoiType
import bike.miejski.utils.GeoPoint
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.LinkedList
import pl.melnorex.android.warsawbikepath.R

class PoiRepository(val context: Context) {

    /**
     * Because of cache(), the query runs once per repository and its outcome, including an error,
     * is replayed to every subscriber.
     */
    private var cachedPoints : Single<Map<String, LinkedList<PoiMarker>>>? = null

    val points : Single<Map<String, LinkedList<PoiMarker>>>
        get() {
            // Locking on the repository stops two threads from each building and caching their own
            // Single.
            synchronized(this) {
                if (cachedPoints == null) {
                    cachedPoints = buildPointsSingle().cache()
                }
                return cachedPoints!!
            }
        }

    private fun buildPointsSingle(): Single<Map<String, LinkedList<PoiMarker>>> {
        return Single.create<Map<String, LinkedList<PoiMarker>>> { emitter ->
            try {
                // A separate helper refreshes the file and holds a read-only handle while the
                // provider query runs; it is closed after the rows are read.
                val databaseHelper = PoiDatabaseHelper(context)
                databaseHelper.ensureDatabase()
                databaseHelper.openDatabase()

                // Only these three keys get lists, so rows of any other type have nowhere to go.
                val allData: Map<String, LinkedList<PoiMarker>> = mapOf(
                        "wwa_veturilo" to LinkedList<PoiMarker>(),
                        "wwa_rack" to LinkedList<PoiMarker>(),
                        "wwa_ibombo" to LinkedList<PoiMarker>())

                val projection = arrayOf(PoiContract.columnId, PoiContract.columnLat, PoiContract.columnLng, PoiContract.columnType, PoiContract.columnName)
                // With no sort order the provider takes its plain-query branch, so every row is
                // returned and no display filter is applied.
                val cursor: Cursor? = context.getContentResolver().query(PoiContentProvider.baseUri, projection, null, null, null)
                if (null != cursor && cursor.moveToFirst()) {
                    // Column indexes are looked up once and reused for every row.
                    val cursorIndex = intArrayOf(cursor.getColumnIndex(PoiContract.columnId), cursor.getColumnIndex(PoiContract.columnLat), cursor.getColumnIndex(PoiContract.columnLng), cursor.getColumnIndex(PoiContract.columnType), cursor.getColumnIndex(PoiContract.columnName))
                    var pointId = cursor.getLong(cursorIndex[0])
                    var pointPosition = GeoPoint(cursor.getDouble(cursorIndex[1]), cursor.getDouble(cursorIndex[2]))
                    var pointType = cursor.getString(cursorIndex[3])
                    var pointName = cursor.getString(cursorIndex[4])

                    // A row is added only when its type is in both poiTypes and allData; otherwise
                    // it is silently skipped.
                    poiTypes[pointType]?.let { allData[pointType]?.add(PoiMarker(pointId, it.icon, pointPosition.toLatLng(), pointType, pointName)) }

                    while (cursor.moveToNext()) {
                        pointId = cursor.getLong(cursorIndex[0])
                        pointPosition = GeoPoint(cursor.getDouble(cursorIndex[1]), cursor.getDouble(cursorIndex[2]))
                        pointType = cursor.getString(cursorIndex[3])
                        pointName = cursor.getString(cursorIndex[4])

                        poiTypes[pointType]?.let { allData[pointType]?.add(PoiMarker(pointId, it.icon, pointPosition.toLatLng(), pointType, pointName)) }
                    }
                }

                PoiDatabaseHelper.closeQuietly(cursor)
                databaseHelper.close()

                // The grouped map is emitted only after the cursor and helper are closed.
                emitter.onSuccess(allData)
            } catch (e: Exception) {
                // Any failure reaches subscribers through onError, and cache() keeps it.
                emitter.onError(e)
            }
        }
    }

    /**
     * The keys must equal the values stored in the type column, because both marker grouping and
     * provider filtering look types up by this string.
     */
    val poiTypes: Map<String, PoiType> = mapOf(
            "wwa_veturilo" to PoiType("wwa_veturilo", 13.2f, R.string.screen_poi_wwa_veturilo_description, "https://www.veturilo.waw.pl/", "ck@veturilo.waw.pl", "", "https://www.facebook.com/VeturiloWarszawa/", R.drawable.vector_poi_station, "preference_poi_display_filter_wwa_veturilo_key"),
            "wwa_rack" to PoiType("wwa_rack", 14.7f, R.string.screen_poi_wwa_rack_description, "https://cityride.example", "hello@cityride.example", "https://twitter.example/cityride", "https://facebook.example/cityride/", R.drawable.vector_poi_rack, "preference_poi_display_filter_wwa_rack_key"),
            "wwa_ibombo" to PoiType("wwa_ibombo", 13.2f, R.string.screen_poi_wwa_ibombo_description, "http://repairpoint.example", "office@repairpoint.example", "", "https://facebook.example/repairpoint", R.drawable.vector_poi_wrench, "preference_poi_display_filter_wwa_ibombo_key"))

    /**
     * Columns are found by name on each call, so the cursor must include them. getPointById passes
     * a null projection, which returns all columns.
     */
    fun cursorToPoint(cursor: Cursor, withExtendInfo: Boolean): PoiPoint {
        val point = PoiPoint()
        point.id = cursor.getLong(cursor.getColumnIndex(PoiContract.columnId))
        point.type = cursor.getString(cursor.getColumnIndex(PoiContract.columnType))
        point.position = GeoPoint(cursor.getDouble(cursor.getColumnIndex(PoiContract.columnLat)), cursor.getDouble(cursor.getColumnIndex(PoiContract.columnLng)))
        point.address = cursor.getString(cursor.getColumnIndex(PoiContract.columnAddress))
        point.name = cursor.getString(cursor.getColumnIndex(PoiContract.columnName))

        if (withExtendInfo) {
            point.pointId = cursor.getLong(cursor.getColumnIndex(PoiContract.columnPointId))
            point.tags = cursor.getString(cursor.getColumnIndex(PoiContract.columnTags))
            point.stands = cursor.getString(cursor.getColumnIndex(PoiContract.columnStands))
        }
        return point
    }

    fun getPointById(pointId: Long, withExtendInfo: Boolean): Maybe<PoiPoint> {
        return Maybe.create<PoiPoint> { emitter ->
            if (pointId < 0) {
                emitter.onError(Exception("Id is not valid: $pointId"))
                return@create
            }

            // For example, id 42 gives baseUri/42, which the provider matches as an item.
            val uri = ContentUris.withAppendedId(PoiContentProvider.baseUri, pointId)
            val cursor: Cursor? = context.getContentResolver().query(uri, null, null, null, null)
            if (null != cursor) {
                // use closes the cursor after the emission, whichever branch runs.
                cursor.use {
                    if (it.moveToFirst()) {
                        emitter.onSuccess(cursorToPoint(it, withExtendInfo))
                    } else {
                        // No matching row completes the Maybe empty rather than with an error.
                        emitter.onComplete()
                    }
                }
            } else {
                emitter.onError(Exception("No content"))
            }
        }
    }

    companion object
}
