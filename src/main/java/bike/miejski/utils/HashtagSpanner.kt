package bike.miejski.utils

import android.text.Spannable
import android.text.SpannableString

class HashtagSpanner {

  companion object {
    fun buildSpans(
      value: String,
      colors: IntArray,
      rename: Map<String, String>,
      hint: Map<String, String>
    ): SpannableString {

      /**
       * Apply the rename map
       */
      var content = value
      // Replacements run in map order, so a later key can match text produced by an earlier
      // replacement.
      for ((key, replacement) in rename) {
        content = content.replace(key, replacement, false)
      }

      /*
       * The displayed text shows a space in place of each '#', while the
       * tag positions are still looked up in the text that keeps them.
       */
      val spannableString = SpannableString(content.replace("#", " ", false))

      var endPosition: Int
      var startPosition = 0
      var colorPos = 0

      // A tag is the text from startPosition up to the next '#'. For "a#bc#" this gives spans 0..1
      // and 2..4, then stops at -1. A '#' at index 0 also ends the loop. colors must be non-empty
      // for the modulo.
      do {
        endPosition = content.indexOf("#", startPosition, false)

        if (endPosition > 0) {
          val tag = content.substring(startPosition, endPosition).trim()

          // user friendly name mapping
          var toastMessage: String? = hint[tag]
          if (toastMessage == null) toastMessage = tag

          val toastSpan = ToastLinkSpan(toastMessage)
          val span = RoundedBackgroundSpan(colors[colorPos % colors.size])

          spannableString.setSpan(
            span,
            startPosition,
            endPosition,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
          )
          spannableString.setSpan(toastSpan, startPosition, endPosition, Spannable.SPAN_MARK_MARK)

          startPosition = endPosition + 1
          colorPos++
        }
      } while (endPosition > 0)

      return spannableString
    }
  }
}
