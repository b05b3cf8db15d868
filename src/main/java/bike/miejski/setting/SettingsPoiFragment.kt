/*
 * Shows the POI preferences, merged from two XML resources into one screen. It keeps the place
 * selection list's summary in step with its value at creation and on every preference change while
 * started.
 */
package bike.miejski.setting

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.ListPreference
import android.preference.PreferenceFragment
import pl.melnorex.android.warsawbikepath.R

class SettingsPoiFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var poiPlaceSelection: ListPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.settings_poi_place)
        addPreferencesFromResource(R.xml.settings_poi_display_filter)

        poiPlaceSelection = findPreference(getString(R.string.preference_poi_place_selection_key)) as ListPreference

        applyPlaceSelection(poiPlaceSelection.value)
    }

    private fun applyPlaceSelection(value: String) {
        val appColor: String = try {
            val poiPlaceSelection = resources.getStringArray(R.array.array_names_poi_place_selection)
            val i = Integer.parseInt(value)
            // The stored value is 1-based: "1" gives the first name. "0", a non-number or a value
            // past the end throws and leaves the summary blank.
            poiPlaceSelection[i - 1]
        } catch (ignore: Exception) {
            ""
        }
        // "this" is needed because the local array shadows the field of the same name.
        this.poiPlaceSelection.summary = appColor
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        applyPlaceSelection(poiPlaceSelection.value)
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
