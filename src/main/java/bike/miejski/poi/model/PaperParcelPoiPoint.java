/*
 * Flattens a PoiPoint into a Parcel and rebuilds it from one. It writes two longs directly, the
 * position through a Parcelable adapter and five strings through the shared string adapter.
 * CREATOR reads the fields in exactly the order writeToParcel writes them.
 */
package bike.miejski.poi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import bike.miejski.utils.GeoPoint;

final class PaperParcelPoiPoint {

  static final paperparcel.TypeAdapter<GeoPoint> geoPointParceler = new paperparcel.internal.ParcelableAdapter<>(null);

  @NonNull
  static final Parcelable.Creator<PoiPoint> CREATOR = new Parcelable.Creator<PoiPoint>() {
    @Override
    public PoiPoint createFromParcel(Parcel source) {
      // The read order is id, type, pointId, position, address, stands, name, tags; reading a long
      // where a string was written would shift every later field.
      long id = source.readLong();
      String type;
      type = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      long pointId = source.readLong();
      GeoPoint position;
      position = geoPointParceler.readFromParcel(source);
      String address;
      address = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String stands;
      stands = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String name;
      name = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      String tags;
      tags = paperparcel.internal.StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      return new PoiPoint(id, type, pointId, position, address, stands, name, tags);
    }

    @Override
    public PoiPoint[] newArray(int size) {
      return new PoiPoint[size];
    }
  };

  private PaperParcelPoiPoint() {}

  /**
   * This order is the contract with createFromParcel, so a new field must be added at the same
   * position in both methods.
   */
  static void writeToParcel(@NonNull PoiPoint value, @NonNull Parcel dest, int flags) {
    dest.writeLong(value.getId());
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(value.getType(), dest, flags);
    dest.writeLong(value.getPointId());
    geoPointParceler.writeToParcel(value.getPosition(), dest, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAddress(), dest, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(value.getStands(), dest, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
    paperparcel.internal.StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTags(), dest, flags);
  }
}
