/*
 * Holds which mode the map screen is in and, optionally, the point it concerns. The three flags
 * are computed from mode on each read, so changing mode changes them at once. Both fields start as
 * no point and Mode.NONE.
 */
package bike.miejski.map.model

import android.os.Parcelable

import bike.miejski.poi.model.PoiPoint

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * The map screen's current mode and the point it shows. It is parceled point first, then mode, by
 * PaperParcelMapMode.
 */
@PaperParcel
class MapMode(
    var point: PoiPoint? = null,
    var mode: Mode = Mode.NONE
) : PaperParcelable {

    val isNone: Boolean
        get() = mode == Mode.NONE

    val isPoi: Boolean
        get() = mode == Mode.POI

    val isLegend: Boolean
        get() = mode == Mode.LEGEND

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MapMode> = PaperParcelMapMode.CREATOR
    }
}
