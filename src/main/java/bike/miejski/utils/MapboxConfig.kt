/*
 * Provides the map access token from string resources; the getter reads it again on every access
 * instead of caching it.
 */
package bike.miejski.utils

import bike.miejski.MiejskiBikeApplication

import pl.melnorex.android.warsawbikepath.R

class MapboxConfig {

    companion object {
        /**
         * Read from the string resource; the application instance must already be set.
         */
        val accessToken: String
            get() = MiejskiBikeApplication.getInstance().getString(R.string.mapbox_access_token)
    }
}
