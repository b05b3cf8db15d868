/*
 * Shows one recorded trace. start() puts the session id in the launch intent, and onCreate reads
 * it back and hands it to the embedded TraceSingleFragment. POI actions, back presses and the
 * toolbar up arrow are then passed on to that fragment.
 */
package bike.miejski.trace.view

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.MenuItem
import bike.miejski.databinding.ActivityTraceSingleBinding
import bike.miejski.poi.PoiActionListener
import bike.miejski.utils.base.BaseActivity
import pl.melnorex.android.warsawbikepath.R

class TraceSingleActivity : BaseActivity(), PoiActionListener {

    companion object Launcher {

        /**
         * start() writes the id under this key and onCreate reads it back, so both must use the
         * same key.
         */
        val sessionIdKey = "TRACE_SESSION_ID"

        fun start(context: Context, id: Long) {
            val starter = Intent(context, TraceSingleActivity::class.java)

            starter.putExtra(sessionIdKey, id)
            context.startActivity(starter)
        }
    }

    private lateinit var traceSingleFragment: TraceSingleFragment

    override fun onPoiAction() {
        traceSingleFragment.onMapClicked()
    }

    override fun onBackPressed() {
        // The fragment returns true when it consumed the press through its view model's
        // collapseDrawer(). Only otherwise does the activity handle back as usual.
        if (!traceSingleFragment.handleBackPressed())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.
            setContentView<ActivityTraceSingleBinding>(this, R.layout.activity_trace_single)

        setSupportActionBar(binding.mainToolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = this.getString(R.string.screen_traces_single_title)

        // The unchecked cast throws if the layout has no TraceSingleFragment under this id.
        traceSingleFragment = supportFragmentManager.findFragmentById(R.id.single_fragment) as TraceSingleFragment

        val bundle = intent.extras

        // With no extras, no session is selected. With extras but no key, getLong yields 0, and 0
        // is passed on as the id.
        if (bundle != null) {
            traceSingleFragment.setSessionId(bundle.getLong(sessionIdKey))
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow goes through the same back logic, so it too lets the fragment
                // consume the press first.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
