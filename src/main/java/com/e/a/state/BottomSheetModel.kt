/*
 * Holds a bottom sheet's scroll position, peek height and state as observable properties.
 * stateSubject gets states from two paths: the sheet callback passes on every state it reports,
 * and the currentState setter passes one on only when it differs from the stored value.
 */
package com.e.a.state

import android.support.design.widget.BottomSheetBehavior
import android.view.View
import com.viewstate.core.ViewProperties
import io.reactivex.subjects.PublishSubject

class BottomSheetModel(enabled: Boolean = false, visible: Boolean = false) : ClickBase(enabled, visible) {

    private val stateSubject: PublishSubject<Int> = PublishSubject.create()
    val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Slide offsets are ignored; only state changes are forwarded.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            stateSubject.onNext(newState)
        }
    }

    /**
     * Pixels; with scrollY, where the sheet's content is scrolled to.
     */
    var scrollX: Int = 0
        set(value) {
            field = value
            notifyPropertyChanged(ViewProperties.scrollX)
        }

    var scrollY: Int = 0
        set(value) {
            field = value
            notifyPropertyChanged(ViewProperties.scrollY)
        }

    var peekHeight: Int = 0
        set(value) {
            field = value
            notifyPropertyChanged(ViewProperties.peekHeight)
        }

    var currentState: Int = 0
        set(newState) {
            // Checked before the store, so setting 3 twice emits once yet notifies binding both
            // times.
            val changed = field != newState
            field = newState
            if (changed)
                stateSubject.onNext(field)
            notifyPropertyChanged(ViewProperties.currentState)
        }

}
