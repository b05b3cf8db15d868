/*
 * Holds the displayable state of one POI list row: title, address, formatted distance and icon.
 * bind fills these, and the row's layout reads them through the getters. A click passes the bound
 * PoiSimple to the selectAction given at construction.
 */
package bike.miejski.poi.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import bike.miejski.poi.model.PoiSimple
import bike.miejski.utils.TraceUtils
import com.e.a.state.DrawableState
import com.e.a.state.TextState
import com.github.melnorex.archlib.AbstractBinder

class PoiItemBinder(context: Context, private val selectAction: (poi: PoiSimple) -> Unit) : AbstractBinder(context) {

    private var item: PoiSimple? = null
    private val title = TextState(true, true)
    private val description = TextState(true, true)
    private val distance = TextState(true, true)
    private val icon = DrawableState(false, true)

    /**
     * Uses the themed getDrawable on Lollipop and later, and the older unthemed overload below
     * that.
     */
    private fun loadDrawable(resId: Int): Drawable {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return context.resources.getDrawable(resId, context.theme)
        } else {
            return context.resources.getDrawable(resId)
        }
    }

    fun getTitleField(): TextState {
        return title
    }

    fun bind(item: PoiSimple) {
        this.item = item
        title.value = item.name
        description.value = item.address
        icon.drawable = loadDrawable(item.icon)
        val distanceLocal = TraceUtils.greatCircleDistance(item.distance)
        distance.value = TraceUtils.formatDistanceKm(distanceLocal.toDouble())
    }

    fun getDescriptionField(): TextState {
        return description
    }

    fun getDistanceField(): TextState {
        return distance
    }

    fun getIconField(): DrawableState {
        return icon
    }

    /**
     * Does nothing until bind has set an item.
     */
    fun onItemClicked() {
        item?.let {
            selectAction(it)
        }
    }
}
