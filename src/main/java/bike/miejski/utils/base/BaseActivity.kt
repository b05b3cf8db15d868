/*
 * Shared base for the app's activities. On every create and start it brings AppCompat's default
 * night mode into line with the color setting stored in AppPreferences. It asks for fine and
 * coarse location together when the application reports no location permission, and it broadcasts
 * an intent once the first requested permission is granted. It also logs a Firebase view-item
 * event for a page name.
 */
package bike.miejski.utils.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatDelegate

import bike.miejski.MiejskiBikeApplication
import bike.miejski.utils.AppPreferences

import com.github.melnorex.archlib.ArchActivity
import com.google.firebase.analytics.FirebaseAnalytics

abstract class BaseActivity : ArchActivity(), BaseBinding {

    /**
     * Read once per instance, at construction, from the application singleton's preferences.
     */
    protected val preferenceHelper: AppPreferences = MiejskiBikeApplication.getInstance().appPreferences

    override fun requestLocationPermission() {
        if (!MiejskiBikeApplication.hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), permissionRequestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyNightMode()
    }

    override fun onStart() {
        super.onStart()
        applyNightMode()
    }

    private fun applyNightMode() {
        val savedNightMode = preferenceHelper.getAppColors()

        // The global mode is written only when it differs from the saved value, so repeated calls
        // from onCreate and onStart cause no extra change.
        if (AppCompatDelegate.getDefaultNightMode() != savedNightMode) {
            AppCompatDelegate.setDefaultNightMode(savedNightMode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result, fine location, is checked. An empty result array, as for a
        // cancelled request, sends no broadcast.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendBroadcast(Intent("bike.miejski.GPS_PERMISSION_UPDATE_MESSAGE"))
        }
    }

    fun logViewItem(page: String) = with(Bundle()) {
        putString(FirebaseAnalytics.Param.ITEM_ID, page)
        MiejskiBikeApplication.getInstance().analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, this)
    }

    companion object {
        /**
         * Must match in both requestLocationPermission and onRequestPermissionsResult, or grants
         * are ignored.
         */
        private val permissionRequestCode = 0
    }

}
