/*
 * Fetches bike-station XML feeds over HTTP and answers bike-count queries from an in-memory map
 * keyed by station number. observeBikeCount reloads every given URL when the map is empty or older
 * than the timeout, then emits the station's count. It completes with no value when the station or
 * count is absent, and errors on network or parse failure. Only the first country entry named
 * Poland or Polska contributes stations. The map and lastLoadTime live in the instance and are
 * shared by every call on it.
 */
package bike.miejski.utils

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.stanfy.gsonxml.GsonXmlBuilder
import io.reactivex.Maybe
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class NextbikeMapLoader {

    private val placesById = mutableMapOf<String, Place>()

    private var lastLoadTime: Long = 0

    fun observeBikeCount(cacheTimeout: Long, placeId: String, vararg urls: String): Maybe<String> {
        return Maybe.create { emitter ->
            try {
                // Reload when nothing is cached yet or the cache is older than cacheTimeout.
                if (placesById.isEmpty() || isCacheExpired(cacheTimeout)) {
                    // With no urls, loadUrls returns before clearing or stamping the time, so an
                    // empty map stays empty and every call checks again.
                    loadUrls(*urls)
                }

                // The count is emitted as the raw attribute string, not parsed to a number.
                placesById[placeId]?.currentCount?.let {
                    emitter.onSuccess(it)
                } ?: emitter.onComplete()
            } catch (ex: Throwable) {
                emitter.onError(ex)
            }
        }
    }

    /**
     * Example: loaded at 1,000,000 ms with timeoutMs 60,000, the cache expires once the clock passes
     * 1,060,000.
     */
    private fun isCacheExpired(timeoutMs: Long): Boolean {
        return System.currentTimeMillis() > lastLoadTime + timeoutMs
    }

    private fun loadUrls(vararg urls: String): Boolean {
        if (urls.isEmpty()) {
            return false
        }

        // The map is cleared first so stations missing from the new feeds don't linger. If a URL
        // throws, the map keeps only the feeds read before it and lastLoadTime is not updated.
        placesById.clear()
        urls.map { URL(it) }
                .forEach { url ->
                    val xmlString = fetchXml(url)
                    // All feeds write into one map, so a station number repeated across feeds
                    // keeps the later feed's entry.
                    parseCities(xmlString)
                }
        lastLoadTime = System.currentTimeMillis()
        return true
    }

    private fun parseCities(xmlString: String?) {
        // A null body (no input stream) or an empty body adds nothing.
        if (TextUtils.isEmpty(xmlString)) {
            return
        }

        // A new parser is built on every call. Same-name lists let repeated sibling elements such
        // as country and place fill the List fields directly.
        val gsonParser = GsonXmlBuilder()
                .setXmlParserCreator(XmlPullParserProvider)
                .setSameNameLists(true)
                .create()
        val markers = gsonParser.fromXml(xmlString, Markers::class.java)
        // Only the first matching country is used, and only its single city element. Places
        // without a number are skipped.
        markers.countries?.firstOrNull { it.countryName == "Poland" || it.countryName == "Polska" }
                ?.city
                ?.places
                ?.forEach { place ->
                    place.stationId?.let { id -> placesById[id] = place }
                }
    }

    @Throws(IOException::class)
    private fun fetchXml(url: URL): String? {
        var stream: InputStream? = null
        var connection: HttpURLConnection? = null
        var result: String? = null
        try {
            connection = url.openConnection() as HttpURLConnection
            // Timeout for reading InputStream set to 3000ms.
            connection.setReadTimeout(3000)
            // Timeout for connection.connect() set to 3000ms.
            connection.setConnectTimeout(3000)
            // For this use case, set HTTP method to GET.
            connection.setRequestMethod("GET")
            // Needs to be true since this request is carrying an input (response) body.
            connection.setDoInput(true)
            // Open communications link (network traffic occurs here).
            connection.connect()
            val responseCode = connection.getResponseCode()
            // Any status other than 200, including other 2xx codes, throws and reaches the Maybe
            // as an error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP error code: $responseCode")
            }
            // Retrieve the response body as an InputStream.
            stream = connection.getInputStream()
            if (stream != null) {
                result = readStream(stream)
            }
        } finally {
            // Close Stream and disconnect HTTP connection.
            if (stream != null) {
                // Close failures are swallowed so they don't replace the result or an exception
                // already in flight.
                try {
                    stream.close()
                } catch (ignored: Exception) {
                }
            }
            if (connection != null) {
                connection.disconnect()
            }
        }
        return result
    }

    @Throws(IOException::class)
    private fun readStream(stream: InputStream): String {
        val builder = StringBuilder()
        val reader = InputStreamReader(stream, "UTF-8")
        val readBufferSize = 1024
        val buffer = CharArray(readBufferSize)

        // i starts at 0 only to enter the loop. read returns -1 at end of stream, and a
        // zero-length read appends nothing.
        var i = 0
        while (i != -1) {
            i = reader.read(buffer, 0, buffer.size)
            if (i > 0) {
                builder.append(String(buffer, 0, i))
            }
        }
        return builder.toString()
    }

    /**
     * Fields bind to XML attributes through '@'-prefixed names and are nullable since attributes
     * may be missing. Defaults on every parameter give the no-argument constructor Gson can use.
     */
    data class Place(@SerializedName("@number") var stationId: String? = null,
                     @SerializedName("@bikes") var currentCount: String? = null,
                     @SerializedName("@bike_racks") var totalCount: String? = null)

    data class City(@SerializedName("@uid") var uid: String? = null,
                    @SerializedName("place") var places: List<Place>? = null)

    data class Country(@SerializedName("city") var city: City? = null,
                       @SerializedName("@country_name") var countryName: String? = null)

    data class Markers(@SerializedName("country") var countries: List<Country>? = null)

    companion object {

        /**
         * Readable anywhere but settable only inside this class; 60,000 ms is one minute.
         */
        var cacheTimeoutMs = 60_000L
            private set
        /**
         * Unlike cacheTimeoutMs, this one can be reassigned from outside.
         */
        var defaultUrl = "http://nextbike.net/maps/nextbike-official.xml?city=210"
    }

}
