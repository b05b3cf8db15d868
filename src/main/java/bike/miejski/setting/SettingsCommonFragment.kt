/*
 * Shows the common preferences: the app version, a link to the POI settings screen and an app
 * colour list. The colour value sets AppCompat's default night mode and the list's summary. This
 * happens at creation and again on every shared preference change while the fragment is between
 * onStart and onStop.
 */
package bike.miejski.setting

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.support.v7.app.AppCompatDelegate
import bike.miejski.MiejskiBikeApplication
import pl.melnorex.android.warsawbikepath.R

class SettingsCommonFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var version: Preference
    private lateinit var poiButton: Preference
    private lateinit var generalAppColors: ListPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.settings_common)

        version = findPreference(getString(R.string.preference_version_key))
        poiButton = findPreference(getString(R.string.preference_poi_key))
        generalAppColors = findPreference(getString(R.string.preference_app_colors_key)) as ListPreference

        showVersion()
        applyAppColor(generalAppColors.value)

        setupPoiButton()
    }

    private fun applyAppColor(value: String) {
        // The stored value is parsed as an integer, applied as the night mode, then used as an
        // index into the names; "2" gives mode 2 and the third name. A parse error or an
        // out-of-range index blanks the summary, though a parsed mode is already applied by then.
        val appColor: String = try {
            val colors = resources.getStringArray(R.array.array_names_app_colors)
            val i = Integer.parseInt(value)
            AppCompatDelegate.setDefaultNightMode(i)
            colors[i]
        } catch (ignore: Exception) {
            ""
        }
        generalAppColors.summary = appColor
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupPoiButton() {
        poiButton.setOnPreferenceClickListener {
            // Opens SettingsPoiActivity; returning true marks the click as handled.
            val intent = Intent(activity, SettingsPoiActivity::class.java)
            startActivity(intent)
            true
        }
    }

    private fun showVersion() {
        try {
            val appContext = MiejskiBikeApplication.getInstance().applicationContext
            val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            version.summary = "v" + packageInfo.versionName
        } catch (ignore: Exception) {
            version.summary = "No data"
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Runs for any key, not only the colour preference.
        applyAppColor(generalAppColors.value)
    }

    override fun onStart() {
        super.onStart()
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onStop() {
        super.onStop()
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }
}
