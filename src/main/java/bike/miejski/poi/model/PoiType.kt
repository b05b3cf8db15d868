/*
 * Immutable settings for one kind of point of interest: a type key, a zoom level, int values for
 * description and icon, four contact strings and a preference key. Equality and hashing use all
 * nine values. No setters and no parceling are provided.
 */
package bike.miejski.poi.model

/**
 * type is private, so other code can only observe it through equals, hashCode and toString.
 */
class PoiType(
        private val type: String,
        val zoom: Float,
        val description: Int,
        val website: String,
        val email: String,
        val twitter: String,
        val facebook: String,
        val icon: Int,
        val preferenceResource: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiType) return false

        if (type != other.type) return false
        // The Float is compared with compareTo, so NaN counts as equal to itself and 0.0f differs
        // from -0.0f, consistent with zoom.hashCode.
        if (zoom.compareTo(other.zoom) != 0) return false
        if (description != other.description) return false
        if (website != other.website) return false
        if (email != other.email) return false
        if (twitter != other.twitter) return false
        if (facebook != other.facebook) return false
        if (icon != other.icon) return false
        if (preferenceResource != other.preferenceResource) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + zoom.hashCode()
        // description and icon are Ints, so each is folded in directly rather than through
        // hashCode.
        result = 31 * result + description
        result = 31 * result + website.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + twitter.hashCode()
        result = 31 * result + facebook.hashCode()
        result = 31 * result + icon
        result = 31 * result + preferenceResource.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder("PoiType(")
        sb.append("type=").append(type)
        sb.append(", zoom=").append(zoom)
        sb.append(", description=").append(description)
        sb.append(", website=").append(website)
        sb.append(", email=").append(email)
        sb.append(", twitter=").append(twitter)
        sb.append(", facebook=").append(facebook)
        sb.append(", icon=").append(icon)
        sb.append(", preferenceResource=").append(preferenceResource)
        sb.append(")")
        return sb.toString()
    }


}
