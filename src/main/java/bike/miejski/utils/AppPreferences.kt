/*
 * Wraps the app's default SharedPreferences as typed properties and methods. Construction first
 * loads defaults from three preference XML files and then gets the default shared preferences,
 * which every accessor reads or writes. Fixed keys and defaults sit in the companion object.
 * Settings-screen values instead take their keys and defaults from resources, reached through the
 * application singleton. Writes use apply, except the recording and tracking flags, which use
 * commit.
 */
package bike.miejski.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.TypedValue

import bike.miejski.MiejskiBikeApplication
import bike.miejski.trace.view.TraceFragment

import pl.melnorex.android.warsawbikepath.R

class AppPreferences(ctx: Context) {

  /**
   * Assigned once in init, after the XML defaults have been loaded.
   */
  private val sharedPrefs: SharedPreferences

  var tracesSort: String
    get() = sharedPrefs.getString(tracesSortKey, tracesSortDefault)
    set(value) {
      // apply updates the in-memory value at once and writes to disk in the background, returning
      // nothing.
      sharedPrefs.edit().putString(tracesSortKey, value).apply()
    }

  var bearing: Double
    get() = sharedPrefs.getFloat(bearingKey, bearingDefault.toFloat()).toDouble()
    set(bearing) {
      sharedPrefs.edit().putFloat(bearingKey, bearing.toFloat()).apply()
    }

  var zoomLevel: Double
    get() = sharedPrefs.getFloat(zoomLevelKey, zoomLevelDefault.toFloat()).toDouble()
    set(zoomLevel) {
      sharedPrefs.edit().putFloat(zoomLevelKey, zoomLevel.toFloat()).apply()
    }

  var savedLocation: GeoPoint
    get() {
      // -1 marks a location that was never saved; the check below treats any negative coordinate
      // as unset and falls back to resource defaults.
      val lat = sharedPrefs.getFloat(defaultLocationLatKey, -1f)
      val lon = sharedPrefs.getFloat(defaultLocationLonKey, -1f)

      val res: GeoPoint
      res = if (lat < 0 || lon < 0) {
        // ctx is only a constructor parameter and is not kept as a property, so getters reach
        // resources through the application instance.
        val ctx = MiejskiBikeApplication.getInstance().applicationContext
        val tvLat = TypedValue()
        // Passing true resolves resource references to the final value, which getFloat then reads
        // as a plain float.
        ctx.resources.getValue(R.dimen.default_location_lat, tvLat, true)
        val defaultLat = tvLat.getFloat()
        val tvLon = TypedValue()
        ctx.resources.getValue(R.dimen.default_location_lng, tvLon, true)
        val defaultLon = tvLon.getFloat()
        GeoPoint(defaultLat.toDouble(), defaultLon.toDouble())
      } else {
        GeoPoint(lat.toDouble(), lon.toDouble())
      }
      return res
    }
    set(location) {
      val editor = sharedPrefs.edit()
      editor.putFloat(defaultLocationLatKey, location.latitude.toFloat())
      editor.putFloat(defaultLocationLonKey, location.longitude.toFloat())
      editor.apply()
    }

  fun setAgreement(value: Boolean) {
    sharedPrefs.edit().putBoolean(agreementKey, value).apply()
  }

  @SuppressLint("CommitPrefEdits")
  fun setRecording(value: Boolean) {
    // commit writes synchronously and returns whether it succeeded; that result is dropped here.
    sharedPrefs.edit().putBoolean(recordingKey, value).commit()
  }

  @SuppressLint("CommitPrefEdits")
  fun toggleTracking(): Boolean {
    // Reads the current flag through isTracking and stores its negation. The return value is
    // commit's success, not the new state: stored true writes false and returns true if the write
    // worked.
    return sharedPrefs.edit().putBoolean(trackingKey, !isTracking).commit()
  }

  var poiDbVersion: String
    get() = sharedPrefs.getString(poiDbVersionKey, "")
    set(version) {
      sharedPrefs.edit().putString(poiDbVersionKey, version).apply()
    }

  fun isAgreement() = sharedPrefs.getBoolean(agreementKey, agreementDefault)

  /**
   * The key comes from the caller, and every filter shares the same resource default.
   */
  fun isPoiDisplayFilter(key: String): Boolean {
    val ctx = MiejskiBikeApplication.getInstance().applicationContext
    val defaultValue = ctx.resources.getBoolean(R.bool.preference_poi_display_filter_default)
    return sharedPrefs.getBoolean(key, defaultValue)
  }

  val isRecording: Boolean
    get() = sharedPrefs.getBoolean(recordingKey, recordingDefault)

  val isKeepScreenOn: Boolean
    get() {
      val ctx = MiejskiBikeApplication.getInstance().applicationContext
      val preferenceKey = ctx.getString(R.string.preference_keep_screen_mode_key)
      val defaultValue =
          ctx.resources.getBoolean(R.bool.preference_keep_screen_mode_default)
      return sharedPrefs.getBoolean(preferenceKey, defaultValue)
    }

  val isTrackingAuto: Boolean
    get() {
      val ctx = MiejskiBikeApplication.getInstance().applicationContext
      val preferenceKey = ctx.getString(R.string.preference_tracking_auto_key)
      val defaultValue =
          ctx.resources.getBoolean(R.bool.preference_tracking_auto_default)
      return sharedPrefs.getBoolean(preferenceKey, defaultValue)
    }

  var isTracking: Boolean
    get() = sharedPrefs.getBoolean(trackingKey, trackingDefault)
    @SuppressLint("CommitPrefEdits")
    set(value) {
      sharedPrefs.edit().putBoolean(trackingKey, value).commit()
    }

  /**
   * The preference is stored as a String and parsed. Stored "2" gives 2. A missing key yields the
   * default as text, which parses back to the default. An unparsable value throws and keeps the
   * resource default.
   */
  fun getAppColors(): Int {
    val ctx = MiejskiBikeApplication.getInstance().applicationContext
    val preferenceKey = ctx.getString(R.string.preference_app_colors_key)
    var defaultValue = ctx.resources.getInteger(R.integer.preference_app_colors_default)

    try {
      defaultValue = Integer.parseInt(sharedPrefs.getString(preferenceKey, "" + defaultValue))
    } catch (e: Exception) {
      // do nothing
    }

    return defaultValue
  }

  /**
   * Parsed the same way as getAppColors: stored string to Int, with the resource default on a
   * missing or unparsable value.
   */
  val poiPlaceSelection: Int
    get() {
      val ctx = MiejskiBikeApplication.getInstance().applicationContext
      val preferenceKey = ctx.getString(R.string.preference_poi_place_selection_key)
      var defaultValue =
          ctx.resources.getInteger(R.integer.preference_poi_place_selection_default)

      try {
        defaultValue = Integer.parseInt(sharedPrefs.getString(preferenceKey, "" + defaultValue))
      } catch (e: Exception) {
        // do nothing
      }

      return defaultValue
    }

  init {
    // set default values
    PreferenceManager.setDefaultValues(ctx, R.xml.settings_common, false)
    PreferenceManager.setDefaultValues(ctx, R.xml.settings_poi_place, false)
    PreferenceManager.setDefaultValues(ctx, R.xml.settings_poi_display_filter, false)
    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx)
  }

  companion object {
    private val poiDbVersionKey = "POI_DB_VERSION_PREF"
    private val agreementKey = "AGREEMENT_PREF"
    private val agreementDefault = false

    private val recordingKey = "RECORDING_PREF"
    private val recordingDefault = false

    private val trackingKey = "TRACKING_PREF"
    private val trackingDefault = true

    private val tracesSortKey = "TRACES_SORT_PREF"
    private val tracesSortDefault = TraceFragment.sortDateValue

    private val bearingKey = "BEARING_PREF"
    private val bearingDefault = 0.0

    private val zoomLevelKey = "ZOOM_LEVEL_PREF"
    /**
     * The only companion value visible outside the class.
     */
    val zoomLevelDefault = 13.0

    private val defaultLocationLatKey = "DEFAULT_LOCATION__LAT_PREF"
    private val defaultLocationLonKey = "DEFAULT_LOCATION__LON_PREF"
  }
}
