/*
 * Runs TraceUtils.exportSessionToOsm for one trace on subscription and emits the resulting Uri.
 * Any exception becomes the Single's error.
 */
package bike.miejski.utils

import android.net.Uri
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class TraceUriEmitter(private val traceId: Long) : SingleOnSubscribe<Uri> {

    override fun subscribe(emitter: SingleEmitter<Uri>) {
        try {
            emitter.onSuccess(TraceUtils.exportSessionToOsm(traceId))
        } catch (ex: Exception) {
            emitter.onError(ex)
        }

    }
}
