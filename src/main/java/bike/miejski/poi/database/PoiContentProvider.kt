/*
 * A read-only content provider over the local POI table. onCreate builds baseUri from the
 * authority string and registers a table pattern and an item pattern. query first has the helper
 * refresh the database copy, then branches on the match. For the table URI, the sentinel sort
 * order selects a hand-built SQL query that ranks points by nearness to a latitude and longitude
 * and leaves out types the user has hidden; any other sort order runs a plain query. The item URI
 * filters by _ID. Writes and getType always throw.
 */
package bike.miejski.poi.database

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import bike.miejski.MiejskiBikeApplication
import pl.melnorex.android.warsawbikepath.R

class PoiContentProvider : ContentProvider() {

    private lateinit var helper: PoiDatabaseHelper
    private lateinit var uriMatcher: UriMatcher

    companion object {
        val authorityRes = R.string.manifest_provider_common_poi_authorities
        /**
         * This starts as the bare scheme and is replaced in onCreate, so callers that read it need
         * the provider to have been created first.
         */
        var baseUri: Uri = Uri.parse("content://")
        /**
         * This is a marker compared in query, not SQL, and it is never passed on as an ORDER BY
         * clause.
         */
        val nearLocationSortOrder = "sort_order_near_location"

        val commonItemCode = 1
        val commonCode = 2
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw IllegalArgumentException("Unsupported operation! " + uri)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // The database copy is refreshed before readableDatabase opens it, so the query sees the
        // current file.
        helper.ensureDatabase()
        val database = helper.readableDatabase
        val app = MiejskiBikeApplication.getInstance()
        val repository = app.poiDatabase
        val prefs = app.appPreferences

        return when (uriMatcher.match(uri)) {
            commonCode -> if (nearLocationSortOrder == sortOrder) {
                // If selectionArgs is missing or a value doesn't parse, the exception is swallowed
                // and the coordinate stays 0.0; if only the longitude fails, the parsed latitude
                // is kept.
                var lat = 0.0
                var lng = 0.0
                try {
                    lat = selectionArgs!![0].toDouble()
                    lng = selectionArgs[1].toDouble()
                } catch (e: Exception) {
                }

                // Orders points by the cosine of their angular distance from (lat, lng),
                // using the precomputed sin/cos columns; a higher value means nearer.
                val query = StringBuilder().apply {
                    append("SELECT ")

                    // Each column is quoted and followed by a comma, and the distance expression
                    // supplies the last column; an empty projection yields only that column.
                    projection!!.forEach { append("\"$it").append("\",") }

                    // Worked example: lat 52.0 gives 52π/180 ≈ 0.9076 rad, so sinlat ≈ 0.788 and
                    // coslat ≈ 0.616.
                    val sinlat = Math.sin(Math.PI * lat / 180.0f)
                    val sinlng = Math.sin(Math.PI * lng / 180.0f)
                    val coslat = Math.cos(Math.PI * lat / 180.0f)
                    val coslng = Math.cos(Math.PI * lng / 180.0f)
                    // The expression is sinlat·sin_lat_rad +
                    // coslat·cos_lat_rad·(sinlng·sin_lon_rad + coslng·cos_lon_rad); at the query
                    // point itself it is sin² + cos²·1 = 1, the largest possible value.
                    append(" (").append(sinlat).append("*\"")
                    append(PoiContract.columnSinLatRad).append("\"+").append(coslat).append("*\"")
                    append(PoiContract.columnCosLatRad).append("\"").append("*(").append(sinlng).append("*\"")
                    append(PoiContract.columnSinLonRad).append("\"+").append(coslng).append("*\"")
                    append(PoiContract.columnCosLonRad).append("\")) AS \"")
                    append(PoiContract.columnDistanceAcos).append("\" ")

                    append(" FROM \"").append(PoiContract.tableName).append("\"")
                    // An always-true base clause lets every type filter below begin with AND.
                    append(" WHERE 1=1 ")
                    for (poiType in repository.poiTypes) {
                        val type = poiType.key
                        // A type is excluded only when its display-filter preference is off; the
                        // type key is used as the LIKE pattern.
                        if (!prefs.isPoiDisplayFilter(poiType.value.preferenceResource)) {
                            append(" AND \"").append(PoiContract.columnType).append("\" NOT LIKE \"").append(type).append("\"")
                        }
                    }
                    append(" ORDER BY \"").append(PoiContract.columnDistanceAcos).append("\" DESC")
                    append(" LIMIT 100")
                }.toString()

                // All values are written into the SQL text, so no bind arguments are passed.
                database.rawQuery(query, null)
            } else {
                database.query(PoiContract.tableName, projection, selection, selectionArgs, null, null, sortOrder)
            }
            commonItemCode -> {
                // For example, …/common/42 gives _id='42'.
                val filter = PoiContract.columnId + "='" + uri.lastPathSegment + "'"
                // The caller's selectionArgs bind only placeholders in the caller's selection,
                // because the id part is inlined.
                val filterExt = if (!TextUtils.isEmpty(selection)) "$selection and $filter" else filter
                database.query(PoiContract.tableName, projection, filterExt, selectionArgs, null, null, sortOrder)
            }
            else -> throw IllegalArgumentException("Unsupported URI : " + uri)
        }

    }

    override fun onCreate(): Boolean {
        val authority = context.getString(authorityRes)
        baseUri = Uri.parse("content://" + authority + "/" + PoiContract.tableName)
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        uriMatcher.addURI(authority, PoiContract.tableName + "/*", commonItemCode)
        uriMatcher.addURI(authority, PoiContract.tableName, commonCode)

        // Both lateinit fields are set here, so query relies on onCreate having run.
        helper = PoiDatabaseHelper(context)
        return true
    }

    override fun getType(uri: Uri): String? {
        throw IllegalArgumentException("Unsupported URI: " + uri)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw IllegalArgumentException("Unsupported operation! " + uri)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw IllegalArgumentException("Unsupported operation! " + uri)
    }
}
