/*
 * Draws a span's text over a filled rounded rectangle of a given color. getSize reports only the
 * text's own width, so the box adds no horizontal padding. draw paints the box from the line top
 * to the font's bottom below the baseline, with a fixed 8-pixel corner radius, then draws the text
 * on top.
 */
package bike.miejski.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(private val backgroundColor: Int) : ReplacementSpan() {
    private fun measureTextWidth(paint: Paint, text: CharSequence, start: Int, end: Int): Float {
        return paint.measureText(text, start, end)
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {

        // get initial text color
        val color = paint.color
        // set text color to background color
        val bgHeight = y + paint.fontMetrics.bottom
        val rect = RectF(x, top.toFloat(), x + measureTextWidth(paint, text, start, end), bgHeight)

        // The paint is shared with the text, so its color must be set back before drawText or the
        // text would vanish into the box.
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        // restore text color
        paint.color = color
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }

    /**
     * fm is left untouched, so line height comes from the surrounding text.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return Math.round(paint.measureText(text, start, end))
    }

    companion object {

        private var cornerRadius = 8
    }
}
