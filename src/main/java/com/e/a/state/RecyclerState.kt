/*
 * Observable RecyclerView setup: adapter, layout manager, animator, decoration and fixed-size
 * flag, each setter notifying under its own view property id.
 */
package com.e.a.state

import android.support.v7.widget.RecyclerView
import com.viewstate.core.ViewProperties

class RecyclerState<L: RecyclerView.Adapter<*>>(enabled: Boolean = false, visible: Boolean = false) : ClickBase(enabled, visible) {

    var adapter: L? = null
    set(value) {
        // Null is ignored: the old adapter stays and no notification fires, so once set it can't
        // be cleared.
        if(value != null){
          field = value
          notifyPropertyChanged(ViewProperties.adapter)
        }
    }

    var layoutManager: RecyclerView.LayoutManager? = null
    set(value) {
        if(value != null) {
          field = value
          notifyPropertyChanged(ViewProperties.layoutManager)
        }
    }

    /**
     * Unlike adapter and layout manager, null is stored and notified here.
     */
    var itemAnimator: RecyclerView.ItemAnimator? = null
    set(value) {
      field = value
      notifyPropertyChanged(ViewProperties.itemAnimator)
    }

    var itemDecoration: RecyclerView.ItemDecoration? = null
    set(value) {
      field = value
      notifyPropertyChanged(ViewProperties.itemDecoration)
    }

    var isFixedSize: Boolean = true
    set(value) {
      field = value
      notifyPropertyChanged(ViewProperties.fixedSize)
    }
}
