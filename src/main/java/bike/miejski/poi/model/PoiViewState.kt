/*
 * Immutable snapshot of a list screen: the PoiSimple rows, a progress flag and a description text.
 * It replaces the generated equals, hashCode and toString but keeps copy.
 */
package bike.miejski.poi.model

data class PoiViewState (
        val items: List<PoiSimple>,
        val isProgress: Boolean,
        val description: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiViewState) return false

        // The list comparison is element by element through PoiSimple.equals, and order matters.
        if (items != other.items) return false
        if (isProgress != other.isProgress) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = items.hashCode()
        // The flag contributes 1 when true and 0 when false.
        result = 31 * result + (if (isProgress) 1 else 0)
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder("PoiViewState(")
        sb.append("items=").append(items)
        sb.append(", isProgress=").append(isProgress)
        sb.append(", description=").append(description)
        sb.append(")")
        return sb.toString()
    }


}
