package bike.miejski.map.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import bike.miejski.poi.model.PoiPoint;

final class PaperParcelMapMode {
  static final paperparcel.a_2<PoiPoint> poiPointParceler = new paperparcel.a.b_2<>(null);

  static final paperparcel.a_2<Mode> modeParceler = new paperparcel.a.a_2<>(Mode.class);

  @NonNull
  static final Parcelable.Creator<MapMode> CREATOR = new Parcelable.Creator<MapMode>() {
    @Override
    public MapMode createFromParcel(Parcel source) {
      PoiPoint point;
      // The read order must match writeToParcel, point first and then mode, because Parcel fields
      // are positional.
      point = poiPointParceler.a(source);
      Mode mode;
      mode = modeParceler.a(source);
      return new MapMode(point, mode);
    }

    @Override
    public MapMode[] newArray(int size) {
      return new MapMode[size];
    }
  };

  private PaperParcelMapMode() {}

  /**
   * Writes in the same order createFromParcel reads. Reordering one side makes the other misread.
   */
  static void writeToParcel(@NonNull MapMode value, @NonNull Parcel dest, int flags) {
    poiPointParceler.a(value.getPoint(), dest, flags);
    modeParceler.a(value.getMode(), dest, flags);
  }
}
