/*
 * Holds a latitude and longitude and converts them to the point types of the two map libraries the
 * app uses. As a data class it compares by value, and it parcels through PaperParcel.
 */
package bike.miejski.utils

import android.os.Parcelable

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A WGS84 position in degrees. Parcelled through PaperParcelGeoPoint, latitude first.
 */
@PaperParcel
data class GeoPoint(val latitude: Double, val longitude: Double) : PaperParcelable {

    fun toLatLng() = com.mapbox.mapboxsdk.geometry.LatLng(latitude, longitude)

    fun toGoogleLatLng() = com.google.android.gms.maps.model.LatLng(latitude, longitude)

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GeoPoint> = PaperParcelGeoPoint.CREATOR
    }
}
