/*
 * Parcels a GeoPoint as two doubles: writeToParcel writes latitude then longitude, and CREATOR
 * reads them back in the same order to rebuild the point, while newArray only allocates an empty
 * array of the requested size. A parcel carries no field names, so the read and write order must
 * stay in step.
 */
package bike.miejski.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

final class PaperParcelGeoPoint {

    @NonNull static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {


        @Override
        public GeoPoint createFromParcel(Parcel parcel) {
            return createGeoPoint(parcel);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return createGeoPointArray(size);
        }

        public GeoPoint createGeoPoint(Parcel parcel) {
            double lat = parcel.readDouble();
            double lng = parcel.readDouble();
            return new GeoPoint(lat, lng);
        }

        public GeoPoint[] createGeoPointArray(int size) {
            return new GeoPoint[size];
        }

    };

    private PaperParcelGeoPoint() {
    }

    static void writeToParcel(@NonNull GeoPoint target$, @NonNull Parcel dest, int flags) {
        dest.writeDouble(target$.getLatitude());
        dest.writeDouble(target$.getLongitude());
    }

}
