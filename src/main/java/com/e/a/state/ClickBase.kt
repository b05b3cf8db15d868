/*
 * Base for view state objects: holds enabled and visible flags and turns emitClick calls into a
 * timestamp stream read through debounceClick.
 */
package com.e.a.state

import android.databinding.BaseObservable
import com.viewstate.core.ViewProperties
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

open class ClickBase(enabled:Boolean = false, visible:Boolean =  false) : BaseObservable(){


    private val clickSubject: PublishSubject<Long> = PublishSubject.create()

    /**
     * Fixed at construction with no change notification; only isVisible can be rebound.
     */
    open val isEnabled = enabled
    open var isVisible = visible
    set(value) {
      field = value
      notifyPropertyChanged(ViewProperties.visible)
    }

    companion object

    /**
     * A click passes only after 50 ms with no newer one, so a tap burst yields its last timestamp;
     * hide keeps callers from pushing into the subject.
     */
    fun debounceClick(observeOnScheduler: Scheduler): Observable<Long> {
        return clickSubject
                .hide()
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(observeOnScheduler)
    }

    fun emitClick() {
        clickSubject.onNext(System.currentTimeMillis())
    }
}
