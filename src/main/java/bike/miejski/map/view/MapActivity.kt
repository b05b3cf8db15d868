/*
 * Hosts the map fragment in the navigation drawer screen and holds the map back until an agreement
 * dialog is accepted. On each start it applies the keep-screen-on preference, then either requests
 * location permission if the agreement is stored or shows the dialog. While resumed it listens for
 * the dialog's positive and negative broadcasts: the positive one stores the agreement and
 * requests permission, and the negative one finishes the activity. Taps on a point of interest
 * toggle the fragment's sheet, and back presses go to the fragment first.
 */
package bike.miejski.map.view

import android.content.IntentFilter
import android.databinding.DataBindingUtil
import android.os.Bundle
import bike.miejski.databinding.ActivityMapBinding
import bike.miejski.poi.view.PoiViewCallback
import bike.miejski.utils.CustomDialogFragment
import bike.miejski.utils.base.NavigationDrawerActivity
import com.cantrowitz.rxbroadcast.RxBroadcast
import logging.Logger
import pl.melnorex.android.warsawbikepath.R

class MapActivity : NavigationDrawerActivity(), PoiViewCallback {

    override fun navigateToMap() {}

    private var mapFragment: MapFragment? = null

    private lateinit var binding: ActivityMapBinding

    override fun onPoiTapped() {
        mapFragment?.togglePoiSheet()
    }

    override fun onBackPressed() {
        // Back first leaves an open legend or POI mode; a null fragment has none open.
        if(mapFragment?.handleBackPress() != true) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // The agreement dialog reports its answer by broadcast; both receivers are added to
        // resumePauseDisposable, and failures are logged under their own tag.
        resumePauseDisposable.add(
                RxBroadcast.fromBroadcast(this, IntentFilter(CustomDialogFragment.positiveAction))
                        .subscribe({ _ ->
                            preferenceHelper.setAgreement(true)
                            showMap()
                        }, { throwable -> Logger.error(throwable, "CUSTOM_DIALOG_POSITIVE") }))

        resumePauseDisposable.add(
                RxBroadcast.fromBroadcast(this, IntentFilter(CustomDialogFragment.negativeAction))
                        .subscribe({ _ -> finish() }, { throwable -> Logger.error(throwable, "CUSTOM_DIALOG_NEGATIVE") }))
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_map)
        navigationView = binding.navigationView
        drawerLayout = binding.drawerLayout
        mainToolbar = binding.toolbar
        titleResId = R.string.screen_map_title
        logViewItem("Bike Map")
        // The non-null cast throws if the layout holds no MapFragment under this id.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as MapFragment
    }

    override fun onStart() {
        super.onStart()
        setCheckedMenuItem(R.id.menu_map_action)
        binding.coordinatorLayout.keepScreenOn = preferenceHelper.isKeepScreenOn
        if (preferenceHelper.isAgreement()) {
            showMap()
        } else {
            showAgreementDialog()
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the flag on stop limits the keep-screen-on preference to the time the screen is
        // visible; onStart applies it again.
        binding.coordinatorLayout.keepScreenOn = false
    }

    private fun showAgreementDialog() {
        // The tag check keeps a second dialog from stacking when onStart runs again while one is
        // still shown, for example after returning from the background.
        if (supportFragmentManager.findFragmentByTag(CustomDialogFragment.dialogTagKey) == null) {
            val agreementDialog = CustomDialogFragment.newInstance(
                    R.string.common_information,
                    R.string.common_agreement,
                    R.string.common_ok,
                    R.string.common_cancel)
            // Back presses and outside taps can't dismiss the dialog, so its buttons are the only
            // way to close it.
            agreementDialog.isCancelable = false
            agreementDialog.show(supportFragmentManager, CustomDialogFragment.dialogTagKey)
        }
    }

    private fun showMap() {
        // Once the agreement is given, the map needs the location permission.
        requestLocationPermission()
    }
}
