/*
 * Binding adapter that lets layouts style a DotView through four optional attributes. The outline
 * colour is set first, then the dot colour together with the fill flag, and the view alpha last.
 */
@file:JvmName("DotViewKt")
package bike.miejski.utils.dotview

import android.databinding.BindingAdapter
import bike.miejski.utils.DotView

@BindingAdapter(
        "dv_outline_color",
        "dv_dot_color",
        "dv_dot_alpha",
        "dv_dot_is_filled",
        requireAll = false
)
/**
 * With requireAll = false, data binding passes the type default (0, 0f or false) for any attribute
 * the layout leaves out, so an omitted dv_dot_alpha sets alpha to 0f.
 */
fun applyDotStyle(
        view: DotView, borderColor: Int,
        dotColor: Int,
        alpha: Float,
        alphaEnabled: Boolean
) = view.run {
    this.borderColor = borderColor
    // The fill flag goes in with the color in one call, not as a separate property.
    setDotColor(dotColor, alphaEnabled)
    this.alpha = alpha
}
