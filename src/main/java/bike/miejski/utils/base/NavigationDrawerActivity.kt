/*
 * Base for screens with a toolbar and a start-side navigation drawer. Subclasses must assign the
 * three lateinit views in setupContent, which onCreate calls before it sets up the toolbar title
 * and the drawer toggle that use them. Drawer selections close the drawer and then either start
 * another screen after a 200 ms delay or open the feedback mail, store or partners page. The back
 * key, the toolbar home button and the menu key all close or toggle the drawer before any default
 * handling.
 */
package bike.miejski.utils.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.customtabs.CustomTabsIntent
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.MenuItem

import bike.miejski.about.view.AboutActivity
import bike.miejski.map.view.MapActivity
import bike.miejski.poi.view.PoiActivity
import bike.miejski.setting.SettingsCommonActivity
import bike.miejski.trace.view.TraceActivity
import bike.miejski.utils.TraceUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import pl.melnorex.android.warsawbikepath.R

abstract class NavigationDrawerActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    protected lateinit var navigationView: NavigationView
    protected lateinit var drawerLayout: DrawerLayout
    protected lateinit var mainToolbar: Toolbar

    /**
     * Read in onCreate after setupContent, so a subclass can change it there or earlier.
     */
    protected var titleResId: Int = R.string.miejski_bike_app_name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If navigationView, drawerLayout or mainToolbar is still unassigned after this call, the
        // lines below throw UninitializedPropertyAccessException.
        setupContent(savedInstanceState)

        // create main toolbar and set title
        setSupportActionBar(mainToolbar)
        supportActionBar?.setTitle(titleResId)

        // configure drawer toggle button in toolbar
        setupDrawerToggle()
    }

    /**
     * Called from onCreate before the toolbar and the drawer are configured.
     */
    protected abstract fun setupContent(savedInstanceState: Bundle?)

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's navigation button arrives as android.R.id.home and is consumed here.
            android.R.id.home -> {
                toggleDrawer()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    public override fun onBackPressed() {
        // An open drawer is closed first; only a second back press leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                // When the drawer is locked closed, the menu key is still consumed
                // but the drawer stays shut.
                if (isDrawerLockedClosed()) {
                    return true
                } else {
                    toggleDrawer()
                    return true
                }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onStart() {
        super.onStart()
        // The map entry is made visible on each start, whatever its state in the menu resource.
        showMapMenuItem()
    }

    // #### Helper methods ####

    private fun showMapMenuItem() {
        navigationView.menu.findItem(R.id.menu_map_action).isVisible = true
    }

    fun setCheckedMenuItem(menuResId: Int) {
        // menuResId must be an item of the drawer menu, because findItem's result is used without
        // a null check.
        navigationView.menu.findItem(menuResId).isChecked = true
    }

    protected open fun navigateToPoi() = navigateTo(PoiActivity::class.java)

    protected open fun navigateToTrace() = navigateTo(TraceActivity::class.java)

    protected open fun navigateToMap() = navigateTo(MapActivity::class.java)

    protected open fun navigateToSettings() = navigateTo(SettingsCommonActivity::class.java)

    protected open fun navigateToAbout() = navigateTo(AboutActivity::class.java)

    // starts the target activity after a short delay; the map stays on the back stack
    private fun navigateTo(activityClass: Class<out Activity>) {
        // Emits once after 200 ms, so the drawer close begun in onNavigationItemSelected gets that
        // long before the next screen starts.
        Observable.just(true).delay(200, TimeUnit.MILLISECONDS).subscribe(Consumer<Boolean> {
            // Every screen except the map finishes itself. Leaving the map keeps it below the new
            // screen, while going from, say, the POI screen to the trace screen removes the POI
            // screen.
            if (this !is MapActivity) {
                finish()
            }
            val intent = Intent(this@NavigationDrawerActivity, activityClass)
            startActivity(intent)
        })
    }

    private fun isDrawerLockedClosed(): Boolean {
        // When the drawer is locked closed, onKeyDown swallows the menu key.
        return drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED
    }

    private fun setupDrawerToggle() {
        navigationView.setNavigationItemSelectedListener(this)

        // An anonymous subclass with no overrides, registered as a drawer listener so that the
        // toolbar icon follows the drawer. syncState sets the icon to the drawer's current state.
        val drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, mainToolbar, R.string.drawer_open, R.string.drawer_close) {}
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
    }

    private fun toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_about_action -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                navigateToAbout()
            }
            R.id.menu_map_action -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                navigateToMap()
            }
            R.id.menu_poi_action -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                navigateToPoi()
            }
            R.id.menu_trace_action -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                navigateToTrace()
            }
            R.id.menu_settings_action -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                navigateToSettings()
            }
            R.id.menu_send_feedback_action -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                sendFeedbackEmail()
            }
            R.id.menu_rate_us_action -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                openStorePage()
            }
            R.id.menu_partners_action -> {
                drawerLayout.closeDrawer(GravityCompat.START)
                openPartnersPage()
            }
        }

        // Returns true for every id, unknown ones included, which marks the tapped item as
        // selected.
        return true
    }

    private fun openPartnersPage() {
        val url = "https://app.example/partners"
        val builder = CustomTabsIntent.Builder()

        // Tints the custom tab's toolbar with the app's primary color.
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
        builder.build().launchUrl(this, Uri.parse(url))
    }

    private fun sendFeedbackEmail() {
        val feedbackEmail = "hello@app.example"

        // Any exception while building or launching the chooser is reported as a Snackbar saying
        // that no mail client is installed.
        try {
            val intent = TraceUtils.createEmailIntent(getString(R.string.miejski_bike_app_name), feedbackEmail, "")
            startActivity(Intent.createChooser(intent, "Prepare mail..."))
        } catch (e: Exception) {
            Snackbar.make(drawerLayout, "There are no email clients installed.", Snackbar.LENGTH_LONG).show()
        }
    }

    protected fun openStorePage() {
        try {
            // The market: URI needs a store app. If starting it throws, the same package id is
            // opened as the store's web page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
        }
    }
}
