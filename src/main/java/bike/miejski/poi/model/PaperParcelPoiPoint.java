package bike.miejski.poi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import bike.miejski.utils.GeoPoint;

final class PaperParcelPoiPoint {

  static final paperparcel.a_2<GeoPoint> geoPointParceler = new paperparcel.a.b_2<>(null);

  @NonNull
  static final Parcelable.Creator<PoiPoint> CREATOR = new Parcelable.Creator<PoiPoint>() {
    @Override
    public PoiPoint createFromParcel(Parcel source) {
      // Fields are read in the order writeToParcel writes them: id, type, pointId, position,
      // address, stands, name, tags. Five of them are strings, so swapping two strings on one side
      // would not fail; it would only mix up their values.
      long id = source.readLong();
      String type;
      type = paperparcel.a.c.x.a(source);
      long pointId = source.readLong();
      GeoPoint position;
      position = geoPointParceler.a(source);
      String address;
      address = paperparcel.a.c.x.a(source);
      String stands;
      stands = paperparcel.a.c.x.a(source);
      String name;
      name = paperparcel.a.c.x.a(source);
      String tags;
      tags = paperparcel.a.c.x.a(source);
      return new PoiPoint(id, type, pointId, position, address, stands, name, tags);
    }

    @Override
    public PoiPoint[] newArray(int size) {
      return new PoiPoint[size];
    }
  };

  private PaperParcelPoiPoint() {}

  /**
   * Keep this order identical to createFromParcel. The two longs and the GeoPoint sit between the
   * first strings.
   */
  static void writeToParcel(@NonNull PoiPoint value, @NonNull Parcel dest, int flags) {
    dest.writeLong(value.getId());
    paperparcel.a.c.x.a(value.getType(), dest, flags);
    dest.writeLong(value.getPointId());
    geoPointParceler.a(value.getPosition(), dest, flags);
    paperparcel.a.c.x.a(value.getAddress(), dest, flags);
    paperparcel.a.c.x.a(value.getStands(), dest, flags);
    paperparcel.a.c.x.a(value.getName(), dest, flags);
    paperparcel.a.c.x.a(value.getTags(), dest, flags);
  }
}
