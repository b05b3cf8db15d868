/*
 * Completion callback for RxJava subscriptions that need no completion work.
 */
package bike.miejski.trace.viewmodel

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {
        // Nothing to do
    }
}
