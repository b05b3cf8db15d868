/*
 * Screen for a single point of interest. start() packs the POI id into an intent, and onCreate
 * reads it back and passes it to the PoiSingleFragment declared in the layout. As the
 * PoiViewCallback, it turns header taps into sheet toggles, and both the back key and the
 * toolbar's up arrow first collapse an expanded sheet before leaving.
 */
package bike.miejski.poi.view

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.MenuItem
import bike.miejski.databinding.ActivityPoiSingleBinding
import bike.miejski.utils.base.BaseActivity
import pl.melnorex.android.warsawbikepath.R

class PoiSingleActivity : BaseActivity(), PoiViewCallback {

    companion object {
        fun start(context: Context, poiId: Long) {
            val intent = Intent(context, PoiSingleActivity::class.java)
            // The key must match the one read in onCreate.
            intent.putExtra("poi_id_arg", poiId)
            context.startActivity(intent)
        }
    }

    private lateinit var singleFragment: PoiSingleFragment

    override fun onPoiTapped() {
        singleFragment.toggleSheet()
    }

    override fun onBackPressed() {
        // super.onBackPressed runs only when collapseIfExpanded() returns false; otherwise the press
        // goes no further here.
        if (!singleFragment.collapseIfExpanded()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityPoiSingleBinding>(this, R.layout.activity_poi_single)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.screen_poi_single_title))

        // The layout must contain a PoiSingleFragment with this id, or the cast throws;
        // onPoiTapped and onBackPressed rely on this field being set here.
        singleFragment = supportFragmentManager.findFragmentById(R.id.single_fragment) as PoiSingleFragment

        val intent = intent.getExtras()
        if (intent != null) {
            // getLong returns 0 if the extras exist but lack this key.
            val poiId = intent.getLong("poi_id_arg")
            singleFragment.showPoi(poiId)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up goes through onBackPressed, so an expanded sheet collapses instead of the
                // screen closing.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)

        }
    }
}
