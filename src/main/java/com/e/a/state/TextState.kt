/*
 * Observable text value; each assignment, even of equal text, is pushed to valueSubject and then
 * notifies the bound view.
 */
package com.e.a.state

import com.viewstate.core.ViewProperties
import io.reactivex.subjects.PublishSubject

open class TextState(enabled: Boolean = false, visible: Boolean = false) : ClickBase(enabled, visible) {

  private val valueSubject: PublishSubject<CharSequence> = PublishSubject.create()

  var value: CharSequence = ""
    set(value) {
      field = value
      valueSubject.onNext(value)
      notifyPropertyChanged(ViewProperties.value)
    }
}
