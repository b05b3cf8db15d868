/*
 * Builds the about screen inside the drawer shell. setupContent inflates the activity layout,
 * hands its drawer, navigation view and toolbar to the base class, sets the title and logs a view
 * event. It then inserts the about fragment's view into the scrolling content. The buttons open
 * web pages through ACTION_VIEW intents on fixed addresses kept in the companion.
 */
package bike.miejski.about.view

import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import bike.miejski.databinding.ActivityAboutBinding
import bike.miejski.databinding.FragmentAboutBinding
import bike.miejski.utils.base.NavigationDrawerActivity
import pl.melnorex.android.warsawbikepath.R

/**
 * Drawer-based about screen: the app header, the team, and buttons that open the store, website
 * and social pages. It overrides navigateToAbout so the about entry does nothing here.
 */
class AboutActivity : NavigationDrawerActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun navigateToAbout() {
        // nothing to do, we are already here
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about)

        navigationView = binding.navigationView
        drawerLayout = binding.drawerLayout
        mainToolbar = binding.toolbar

        titleResId = R.string.menu_title_about
        logViewItem("About")

        // The nested content's first child is taken as the container; the cast throws if the
        // layout ever puts a non-ViewGroup there.
        val content = binding.nestedContent.getChildAt(0) as ViewGroup
        // Inflated with attachToRoot false and then added at index 0, so the about content goes
        // ahead of the children the layout already holds instead of being appended after them.
        content.addView(FragmentAboutBinding.inflate(layoutInflater, content, false).root, 0)

        binding.rateUsView.setOnClickListener { openStorePage() }
        // The package name is appended to the store's details address, so the page opened is this
        // app's own listing.
        binding.googlePlayButton.setOnClickListener { openPage(playStoreUrl + packageName) }
        binding.websiteButton.setOnClickListener { openPage(websiteUrl) }
        binding.facebookButton.setOnClickListener { openPage(facebookUrl) }
        binding.twitterButton.setOnClickListener { openPage(twitterUrl) }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start so the drawer highlights this screen again after returning to it.
        setCheckedMenuItem(R.id.menu_about_action)
    }

    private fun openPage(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {
        private const val playStoreUrl = "https://play.google.com/store/apps/details?id="
        private const val websiteUrl = "https://app.example"
        private const val facebookUrl = "https://facebook.example/miejskibike"
        private const val twitterUrl = "https://twitter.example/miejskibike"
    }
}
