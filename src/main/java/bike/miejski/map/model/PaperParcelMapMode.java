/*
 * Writes a MapMode to a Parcel and reads it back: the point goes through a Parcelable adapter,
 * then the mode through an enum adapter. CREATOR must read in the same order writeToParcel writes,
 * point first and then mode; swapping either side would misread the stream.
 */
package bike.miejski.map.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import bike.miejski.poi.model.PoiPoint;

final class PaperParcelMapMode {
  static final paperparcel.TypeAdapter<PoiPoint> poiPointParceler = new paperparcel.internal.ParcelableAdapter<>(null);

  static final paperparcel.TypeAdapter<Mode> modeParceler = new paperparcel.internal.EnumAdapter<>(Mode.class);

  @NonNull
  static final Parcelable.Creator<MapMode> CREATOR = new Parcelable.Creator<MapMode>() {
    @Override
    public MapMode createFromParcel(Parcel source) {
      PoiPoint point;
      point = poiPointParceler.readFromParcel(source);
      Mode mode;
      mode = modeParceler.readFromParcel(source);
      return new MapMode(point, mode);
    }

    @Override
    public MapMode[] newArray(int size) {
      return new MapMode[size];
    }
  };

  /**
   * Has only static members, so the private constructor blocks any instance.
   */
  private PaperParcelMapMode() {}

  static void writeToParcel(@NonNull MapMode value, @NonNull Parcel dest, int flags) {
    poiPointParceler.writeToParcel(value.getPoint(), dest, flags);
    modeParceler.writeToParcel(value.getMode(), dest, flags);
  }
}
