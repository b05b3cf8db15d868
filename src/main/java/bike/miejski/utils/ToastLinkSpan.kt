/*
 * Turns a span of text into a link that shows the given message in a short toast instead of
 * opening anything.
 */
package bike.miejski.utils

import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast

/**
 * Shows the message in a Toast when the spanned text is clicked. The TextView needs a
 * LinkMovementMethod for clicks to reach it.
 */
class ToastLinkSpan(private val message: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        Toast.makeText(widget.context, message, Toast.LENGTH_SHORT).show()
    }
}
