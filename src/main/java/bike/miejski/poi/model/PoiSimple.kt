/*
 * Describes a point of interest compactly for display, as an id, an icon int, a name, an address
 * and a distance. Equality and hashing cover all five fields. It writes itself to a Parcel by
 * hand, and the nested creator reads the values back in exactly the same order.
 */
package bike.miejski.poi.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class PoiSimple(var id: Long = 0,
                var icon: Int = 0,
                var name: String = "",
                var address: String = "",
                val distance: Double = 0.0
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiSimple) return false

        if (id != other.id) return false
        if (icon != other.icon) return false
        if (name != other.name) return false
        if (address != other.address) return false
        // compareTo is used instead of != so that NaN equals NaN while 0.0 and -0.0 differ. That
        // matches Double.hashCode, so equal objects still get equal hashes.
        if (distance.compareTo(other.distance) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // The icon Int is its own hash, so it is added directly.
        result = 31 * result + icon
        result = 31 * result + name.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + distance.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder("PoiSimple(")
        sb.append("id=").append(id)
        sb.append(", icon=").append(icon)
        sb.append(", name=").append(name)
        sb.append(", address=").append(address)
        sb.append(", distance=").append(distance)
        sb.append(")")
        return sb.toString()
    }

    /**
     * The order here (long, int, string, string, double) is the contract with createFromParcel.
     * Reordering, adding or removing a field must be done on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(icon)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeDouble(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = PoiSimpleCreator()

        class PoiSimpleCreator : Parcelable.Creator<PoiSimple> {
            // The !! calls throw if a string slot reads back null. writeToParcel only ever writes
            // the non-null name and address.
            override fun createFromParcel(parcel: Parcel): PoiSimple {
                return PoiSimple(
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble()
                )
            }

            // Returns a nulls-filled array of the requested size, as Parcelable.Creator requires
            // for array unmarshalling.
            override fun newArray(size: Int): Array<PoiSimple?> {
                return arrayOfNulls(size)
            }
        }

    }

}
