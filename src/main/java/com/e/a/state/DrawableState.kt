/*
 * Observable holder for an optional drawable; each assignment, null included, notifies the bound
 * view.
 */
package com.e.a.state

import android.graphics.drawable.Drawable
import com.viewstate.core.ViewProperties

open class DrawableState(enabled: Boolean = false, visible: Boolean = false) : ClickBase(enabled, visible) {

  var drawable: Drawable? = null
    set(value) {
      field = value
      notifyPropertyChanged(ViewProperties.drawable)
    }
}
