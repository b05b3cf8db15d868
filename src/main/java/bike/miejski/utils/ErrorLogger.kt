/*
 * Singleton RxJava error consumer; every Throwable it receives is logged at error level with one
 * fixed message.
 */
package bike.miejski.utils

import io.reactivex.functions.Consumer

internal class ErrorLogger private constructor() : Consumer<Throwable> {

    private fun logError(err: Throwable) {
        com.orhanobut.logger.Logger.e(err, "Add new point/path error")
    }

    override fun accept(t: Throwable) {
        logError(t)
    }

    companion object {
        val instance =
            ErrorLogger()
    }

}
