/*
 * Describes a point-of-interest marker by id, icon, map position, type and name, and carries it
 * across a Parcel. equals, hashCode and toString all cover the same five fields, so markers
 * compare by value and equal markers always hash alike. writeToParcel and MarkerCreator are the
 * two halves of one parcel format and must change together.
 */
package bike.miejski.poi.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.mapbox.mapboxsdk.geometry.LatLng

@SuppressLint("ParcelCreator")
class PoiMarker(val id: Long, val icon: Int, val position: LatLng, private val type: String, val name: String) : Parcelable {

    /**
     * A marker equals another only when id, icon, position, type and name all match. The private
     * type still counts, so two markers that look the same on screen can be unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiMarker) return false

        if (id != other.id) return false
        if (icon != other.icon) return false
        // Kotlin's != calls LatLng's own equals here, so positions compare by value, not by
        // reference.
        if (position != other.position) return false
        if (type != other.type) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the Long hash, which folds the high and low halves of id into an Int, then
        // mixes in each field with the 31 multiplier. For example, id 1 and icon 2 give 31 * 1 + 2
        // = 33 before position is added.
        var result = id.hashCode()
        // icon is already an Int, so it is its own hash and is added without hashCode().
        result = 31 * result + icon
        result = 31 * result + position.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        // Includes the private type, so log output shows every field that equals compares.
        val sb = StringBuilder("Marker(")
        sb.append("id=").append(id)
        sb.append(", icon=").append(icon)
        sb.append(", position=").append(position)
        sb.append(", type=").append(type)
        sb.append(", name=").append(name)
        sb.append(")")
        return sb.toString()
    }

    /**
     * The write order (long, int, LatLng, string, string) must match the read order in
     * createFromParcel exactly. Reordering either side shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(icon)
        parcel.writeParcelable(position, flags)
        parcel.writeString(type)
        parcel.writeString(name)
    }

    /**
     * Nothing written holds a file descriptor, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = MarkerCreator()

        class MarkerCreator : Parcelable.Creator<PoiMarker> {
            // readString()!! throws if a null string was written. writeToParcel only writes the
            // non-null type and name, so this holds for parcels written by this class. LatLng is
            // loaded with PoiMarker's class loader.
            override fun createFromParcel(parcel: Parcel): PoiMarker {
                return PoiMarker(
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readParcelable(
                        PoiMarker::class.java.classLoader
                    ),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            // The platform sizes an array with this before filling it; every slot starts as null.
            override fun newArray(size: Int): Array<PoiMarker?> {
                return arrayOfNulls(size)
            }
        }

    }
}
