/*
 * Hosts the POI settings screen, with its own toolbar as the action bar, a title and an up arrow.
 * The up arrow is routed to onBackPressed, so it behaves like the back button; other menu items go
 * to the superclass.
 */
package bike.miejski.setting

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import bike.miejski.utils.base.BaseActivity
import pl.melnorex.android.warsawbikepath.R

class SettingsPoiActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_poi)

        setSupportActionBar(findViewById<Toolbar>(R.id.main_toolbar))
        val actionBar = supportActionBar
        // supportActionBar can be null, so the up arrow and title are set only when it exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle(R.string.screen_settings_poi_title)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_settings_poi, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
