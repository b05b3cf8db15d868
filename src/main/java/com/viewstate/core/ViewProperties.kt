/*
 * Named integer constants identify bound view properties. They are const vals, so each use copies
 * the number into the calling code, and changing a value means rebuilding those callers.
 */
package com.viewstate.core

/**
 * Property ids for notifyPropertyChanged. They are the ids the binding classes in
 * bike.miejski.databinding listen for, so the numbers must not change.
 */
object ViewProperties {
    const val adapter = 1
    const val drawable = 14
    const val fixedSize = 19
    const val itemAnimator = 22
    const val itemDecoration = 23
    const val layoutManager = 24
    const val peekHeight = 25
    const val scrollY = 27
    const val scrollX = 28
    const val currentState = 31
    const val value = 32
    const val visible = 38
}
