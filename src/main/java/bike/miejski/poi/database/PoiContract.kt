/*
 * Names the single POI table and its columns, shared by the provider, the helper and the
 * repository. The sin/cos columns store precomputed trigonometry in radians for the nearness
 * query. distance_acos is only an alias that query produces.
 */
package bike.miejski.poi.database

import android.provider.BaseColumns

class PoiContract : BaseColumns {

    companion object {
        val tableName = "common"

        val columnId = BaseColumns._ID
        val columnType = "type"
        val columnPointId = "point_id"
        val columnLat = "lat"
        val columnLng = "lng"
        val columnSinLatRad = "sin_lat_rad"
        val columnSinLonRad = "sin_lon_rad"
        val columnCosLatRad = "cos_lat_rad"
        val columnCosLonRad = "cos_lon_rad"
        val columnAddress = "address"
        val columnTags = "tags"
        val columnName = "name"
        val columnStands = "stands"

        val columnDistanceAcos = "distance_acos"
    }
}
