/*
 * Keeps up to 32 bitmaps and drops the least recently used one when full. Only getBitmap updates
 * the hit and miss counters, and clearCache leaves those counters unchanged.
 */
package bike.miejski.utils

import android.graphics.Bitmap
import android.support.v4.util.LruCache

import com.orhanobut.logger.Logger

/**
 * Marker bitmaps keyed by their drawable resource id. Hits and misses are counted for logStats.
 */
class IconMemoryCache {

    private val cache = LruCache<Int, Bitmap>(maxEntries)

    private var hits = 0
    private var misses = 0

    fun getBitmap(key: Int): Bitmap? {
        val bitmap = cache.get(key)
        if (bitmap != null) hits++ else misses++
        return bitmap
    }

    fun putBitmap(key: Int, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }

    fun clearCache() {
        cache.evictAll()
    }

    fun logStats() {
        Logger.d("icon cache: %d entries, %d hits, %d misses", cache.size(), hits, misses)
    }

    companion object {
        private const val maxEntries = 32
    }
}
