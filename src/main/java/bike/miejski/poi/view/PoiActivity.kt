/*
 * Hosts the point-of-interest list screen inside the navigation drawer shell. It inflates the
 * layout, hands its drawer views to the base class, and acts as the PoiView that the list fragment
 * calls for the location label and for opening one POI in PoiSingleActivity. Its options menu
 * leads to the POI settings screen.
 */
package bike.miejski.poi.view

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import bike.miejski.databinding.ActivityPoiBinding
import bike.miejski.setting.SettingsPoiActivity
import bike.miejski.utils.base.NavigationDrawerActivity
import pl.melnorex.android.warsawbikepath.R

class PoiActivity : NavigationDrawerActivity(), PoiView {

    /**
     * Called when a list row is clicked; the id travels to PoiSingleActivity as an intent extra.
     */
    override fun openPoi(poiId: Long) {
        PoiSingleActivity.start(this@PoiActivity, poiId)
    }

    private lateinit var binding: ActivityPoiBinding

    override fun setupContent(savedInstanceState: Bundle?) {
        // Sets binding, so setLocationLabel must not run before setupContent or the lateinit access
        // throws.
        binding = DataBindingUtil.setContentView(this@PoiActivity, R.layout.activity_poi)
        // The inherited drawer and toolbar fields are filled from this binding, so they point at
        // views in the inflated layout.
        navigationView = binding.navigationView
        drawerLayout = binding.drawerLayout
        mainToolbar = binding.toolbar
        titleResId = R.string.screen_poi_list_title
    }

    override fun setLocationLabel(location: String) {
        binding.aroundLocation.text = location
    }

    override fun navigateToPoi() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_poi_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_filter -> {
                val intent = Intent(this, SettingsPoiActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the drawer marks this screen again after the user returns from
        // another screen.
        setCheckedMenuItem(R.id.menu_poi_action)
    }
}
