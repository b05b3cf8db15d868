/*
 * Draws a round dot sized to the smaller side of the view: an optional fill in the dot colour,
 * then a ring in the border colour over it. Setting either colour or the fill flag invalidates the
 * view so it redraws.
 */
package bike.miejski.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A dot: a circle outlined in borderColor, filled with the dot color when it is set as filled.
 */
class DotView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 2 dp converted to pixels, for example 4 px at density 2.
     */
    private val borderWidth = resources.displayMetrics.density * 2f

    private var dotColor: Int = Color.WHITE
    private var filled: Boolean = true

    var borderColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    fun setDotColor(color: Int, filled: Boolean) {
        dotColor = color
        this.filled = filled
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The outline is centred on the radius, so half its width is kept inside the view.
        val radius = Math.min(width, height) / 2f - borderWidth / 2f

        if (filled) {
            paint.style = Paint.Style.FILL
            paint.color = dotColor
            canvas.drawCircle(cx, cy, radius, paint)
        }

        // The ring is drawn after the fill so that it covers the fill's edge.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.color = borderColor
        canvas.drawCircle(cx, cy, radius, paint)
    }
}
