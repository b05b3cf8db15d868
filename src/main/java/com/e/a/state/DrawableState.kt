package com.e.a.state

import android.graphics.drawable.Drawable
import com.viewstate.core.ViewProperties

open class DrawableState(clickable: Boolean = false, longClickable: Boolean = false) : ClickBase(clickable, longClickable) {

  /**
   * Null is accepted and still notifies binding, so the view can be cleared.
   */
  var drawable: Drawable? = null
    set(value) {
      field = value
      notifyPropertyChanged(ViewProperties.drawable)
    }
}
