package com.e.a.state

/**
 * Adds nothing to TextState; it keeps the same non-clickable defaults.
 */
open class DefaultTextState(clickable: Boolean = false, longClickable: Boolean = false) : TextState(clickable, longClickable) {
}
