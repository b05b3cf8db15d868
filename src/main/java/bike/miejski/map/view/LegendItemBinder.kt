/*
 * Binds one legend item to a row. The title and description string resources are resolved through
 * the application instance, and the icon is drawn visible, collapsed and fully opaque in the
 * item's border and fill colours.
 */
package bike.miejski.map.view

import android.content.Context
import bike.miejski.MiejskiBikeApplication
import bike.miejski.map.model.LegendItem
import bike.miejski.utils.bottomsheet.BottomSheetSettings
import com.e.a.state.TextState
import com.github.melnorex.archlib.AbstractBinder

class LegendItemBinder(context: Context) : AbstractBinder(context) {

    val title = TextState(true, true)
    val description = TextState(true, true)
    val icon = BottomSheetSettings(false, false)

    fun bind(item: LegendItem) {
        val app = MiejskiBikeApplication.getInstance()
        title.value = app.getString(item.title)
        description.value = app.getString(item.description)
        icon.isVisible = true
        icon.isExpanded = false
        icon.alpha = 1f
        icon.borderColor = item.borderColor
        icon.fillColor = item.fillColor
    }

}
