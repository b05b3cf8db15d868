/*
 * Hosts the common settings screen inside the navigation drawer shell of NavigationDrawerActivity.
 * setupContent inflates the layout through data binding and hands its drawer, navigation view,
 * toolbar and title to the base class.
 */
package bike.miejski.setting

import android.databinding.DataBindingUtil
import android.os.Bundle
import bike.miejski.databinding.ActivitySettingsCommonBinding
import bike.miejski.utils.base.NavigationDrawerActivity
import pl.melnorex.android.warsawbikepath.R

class SettingsCommonActivity : NavigationDrawerActivity() {

    private lateinit var binding: ActivitySettingsCommonBinding

    override fun navigateToSettings() {
        // nothing to do, we are already here
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_common)

        navigationView = binding.navigationView
        drawerLayout = binding.drawerLayout
        mainToolbar = binding.toolbar

        titleResId = R.string.screen_settings_title
    }

    override fun onStart() {
        super.onStart()
        // Marks the settings entry as checked on every start.
        setCheckedMenuItem(R.id.menu_settings_action)
    }
}
