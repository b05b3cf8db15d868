/*
 * Turns a map position into a short street address for a Single, using the platform Geocoder when
 * one is present and falling back to formatted coordinates otherwise. The first match's
 * thoroughfare and feature name are joined. A blank result, or any exception during the lookup,
 * emits the coordinates instead of an error.
 */
package bike.miejski.utils

import android.location.Geocoder
import bike.miejski.MiejskiBikeApplication
import com.google.android.gms.maps.model.LatLng
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Locale

internal class AddressEmitter(private val location: LatLng) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            var address = ""
            if (Geocoder.isPresent()) {
                val geoCoder = Geocoder(MiejskiBikeApplication.getInstance(), Locale.getDefault())
                // Asks for at most one match; an empty result list makes the [0] access throw,
                // which lands in the catch below.
                val foundAddress = geoCoder.getFromLocation(location.latitude, location.longitude, 1)[0]
                val thoroughfare = foundAddress.thoroughfare
                val featureName = foundAddress.featureName
                // Avoids repeating the name when both fields hold the same text; a missing field is
                // left out.
                address = listOfNotNull(thoroughfare, featureName).distinct().joinToString(" ")
            }

            // Covers both a missing geocoder and a match whose two fields are null, since joining
            // an empty list gives "".
            if (address.isBlank()) {
                address = TraceUtils.formatLatLng(location)
            }

            emitter.onSuccess(address)
        } catch (ex: Exception) {
            emitter.onSuccess(TraceUtils.formatLatLng(location))
        }

    }
}
