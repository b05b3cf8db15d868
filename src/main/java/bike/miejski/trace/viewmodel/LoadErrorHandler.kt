/*
 * Logs a failed session load with its throwable, as an RxJava error consumer.
 */
package bike.miejski.trace.viewmodel

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

internal object LoadErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.e(error, "Load session")
    }
}
