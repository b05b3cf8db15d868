/*
 * Holds one point of interest as eight mutable fields, with defaults that allow an empty instance.
 * Equality, hashing and the string form all use the same eight fields. Writing to and reading from
 * a Parcel is handled by the PaperParcel-generated class that CREATOR points to.
 */
package bike.miejski.poi.model

import android.os.Parcelable

import bike.miejski.utils.GeoPoint

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class PoiPoint(
    var id: Long = 0,
    var type: String = "",
    var pointId: Long = 0,
    var position: GeoPoint = GeoPoint(0.toDouble(), 0.toDouble()),
    var address: String = "",
    var stands: String = "",
    var name: String = "",
    var tags: String = ""

) : PaperParcelable {

    /**
     * Two points are equal only when all eight fields match. Because every field is a var,
     * changing one after the object is put in a hash-based collection leaves it under a stale
     * hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiPoint) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (pointId != other.pointId) return false
        // This uses GeoPoint's own equals, so the position comparison is only as strict as that
        // class makes it.
        if (position != other.position) return false
        if (address != other.address) return false
        if (stands != other.stands) return false
        if (name != other.name) return false
        if (tags != other.tags) return false

        return true
    }

    /**
     * Folds the same fields in the same order as equals, each step multiplying by 31. This keeps
     * equal points at equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + pointId.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + stands.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + tags.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder("PoiPoint(")
        sb.append("id=").append(id)
        sb.append(", type=").append(type)
        sb.append(", pointId=").append(pointId)
        sb.append(", position=").append(position)
        sb.append(", address=").append(address)
        sb.append(", stands=").append(stands)
        sb.append(", name=").append(name)
        sb.append(", tags=").append(tags)
        sb.append(")")
        return sb.toString()
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PoiPoint> = PaperParcelPoiPoint.CREATOR
    }
}
