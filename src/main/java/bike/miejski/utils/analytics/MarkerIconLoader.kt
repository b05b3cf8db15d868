/*
 * Turns a drawable resource into a marker bitmap. AppCompatResources resolves the drawable, then
 * the resource id and the drawable's intrinsic height and width are passed to
 * TraceUtils.drawableToBitmap.
 */
package bike.miejski.utils.analytics

import android.content.Context
import android.graphics.Bitmap
import android.support.annotation.DrawableRes
import android.support.v7.content.res.AppCompatResources

import bike.miejski.utils.TraceUtils

/**
 * Renders a marker's drawable resource (vector drawables included) into a bitmap of the
 * drawable's intrinsic size.
 */
object MarkerIconLoader {

    /**
     * Null when the resource holds no drawable.
     */
    fun load(context: Context, @DrawableRes icon: Int): Bitmap? {
        val drawable = AppCompatResources.getDrawable(context, icon) ?: return null
        return TraceUtils.drawableToBitmap(icon, drawable.intrinsicHeight, drawable.intrinsicWidth)
    }
}
