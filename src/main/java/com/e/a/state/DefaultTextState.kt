package com.e.a.state

/**
 * Adds nothing to TextState; it keeps the same disabled, hidden defaults.
 */
open class DefaultTextState(enabled: Boolean = false, visible: Boolean = false) : TextState(enabled, visible) {
}
