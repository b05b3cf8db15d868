/*
 * Walks the navigation drawer, the general and POI settings screens and the about screen under
 * Robolectric. setUp sends RxJava's computation scheduler to a TestScheduler, so the drawer's
 * delayed navigation fires only when a test advances that clock. It also saves the night mode for
 * tearDown, accepts the agreement and grants location permissions. tap selects a drawer item, and
 * choose then advances 200 ms and returns the started intent. start checks an intent's target
 * before building that screen from it, so a test can pass from screen to screen. pick and click
 * drive preference rows as a user would, and checks read the stored values back through
 * AppPreferences.
 */
package bike.miejski.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

import bike.miejski.MiejskiBikeApplication;
import bike.miejski.Start;
import bike.miejski.about.view.AboutActivity;
import bike.miejski.databinding.FragmentAboutBinding;
import bike.miejski.map.view.MapActivity;
import bike.miejski.poi.model.PoiType;
import bike.miejski.poi.view.PoiActivity;
import bike.miejski.trace.view.TraceActivity;
import bike.miejski.utils.AppPreferences;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import pl.melnorex.android.warsawbikepath.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsDrawerTest {

	/**
	 * Virtual time that moves only when a test calls advanceTimeBy.
	 */
	private final TestScheduler clock = new TestScheduler();
	/**
	 * The default night mode is process-wide, so it is saved here and restored in tearDown to keep
	 * one test's choice out of the next.
	 */
	private int nightMode;
	private AppPreferences prefs;

	@Before
	public void setUp() {
		Start.android();
		nightMode = AppCompatDelegate.getDefaultNightMode();
		// Every request for the computation scheduler gets this one clock.
		RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
		prefs = MiejskiBikeApplication.getInstance().getAppPreferences();
		prefs.setAgreement(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void tearDown() {
		RxJavaPlugins.reset();
		AppCompatDelegate.setDefaultNightMode(nightMode);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NavigationView drawer(Activity activity) {
		return activity.findViewById(R.id.navigation_view);
	}

	/** Chooses a drawer item as the NavigationView does; the code's delay has yet to pass. */
	private static void tap(Activity activity, int itemId) {
		NavigationView navigation = drawer(activity);
		((DrawerLayout) navigation.getParent()).openDrawer(GravityCompat.START, false);
		navigation.getMenu().performIdentifierAction(itemId, 0);
		idle();
	}

	private Intent choose(Activity activity, int itemId) {
		tap(activity, itemId);
		// 200 ms is the drawer's delay: at 199 ms nothing has started, as the first test shows.
		clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
		idle();
		// Null when the chosen item starts nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Fails unless the intent targets the expected class, then builds that screen from the
		// same intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static MapActivity map() {
		return Robolectric.buildActivity(MapActivity.class).setup().get();
	}

	/** The screen has the map's drawer menu, with its own item checked. */
	private static boolean onDrawer(Activity map, Activity screen, int itemId) {
		// Equal menu sizes are taken to mean both screens carry the same drawer menu.
		return drawer(map).getMenu().size() == drawer(screen).getMenu().size() && drawer(screen).getMenu().findItem(itemId).isChecked();
	}

	private static Uri clickData(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity().getData();
	}

	@Test
	public void drawerStartsEachScreenAfterItsDelayWithTheMapBeneath() {
		MapActivity map = map();
		tap(map, R.id.menu_settings_action);
		// One millisecond short of the delay, nothing has started yet.
		clock.advanceTimeBy(199, TimeUnit.MILLISECONDS);
		idle();
		assertNull(shadowOf(map).getNextStartedActivity());
		clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
		idle();
		SettingsCommonActivity settings = start(SettingsCommonActivity.class, shadowOf(map).getNextStartedActivity());
		// The map stays beneath, while the other screens finish as they navigate on.
		assertFalse(map.isFinishing());
		assertTrue(onDrawer(map, map, R.id.menu_map_action) && onDrawer(map, settings, R.id.menu_settings_action));

		AboutActivity about = start(AboutActivity.class, choose(settings, R.id.menu_about_action));
		assertTrue(settings.isFinishing());
		assertTrue(onDrawer(map, about, R.id.menu_about_action));
		PoiActivity poi = start(PoiActivity.class, choose(about, R.id.menu_poi_action));
		assertTrue(onDrawer(map, poi, R.id.menu_poi_action));
		TraceActivity traces = start(TraceActivity.class, choose(poi, R.id.menu_trace_action));
		assertTrue(onDrawer(map, traces, R.id.menu_trace_action));
		// Choosing the map item from another screen starts the map and finishes that screen.
		assertEquals(MapActivity.class.getName(), choose(traces, R.id.menu_map_action).getComponent().getClassName());
		assertTrue(traces.isFinishing());

		Intent mail = choose(map, R.id.menu_send_feedback_action);
		// Feedback is wrapped twice: the started intent's EXTRA_INTENT holds another intent, whose
		// own EXTRA_INTENT is the send.
		Intent send = ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertEquals("hello@app.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Uri.parse("market://details?id=" + map.getPackageName()), choose(map, R.id.menu_rate_us_action).getData());
		Intent partners = choose(map, R.id.menu_partners_action);
		assertEquals(Uri.parse("https://app.example/partners"), partners.getData());
		// The partners page opens as a custom tab, marked by this session extra.
		assertTrue(partners.hasExtra("android.support.customtabs.extra.SESSION"));
		assertFalse(map.isFinishing());
	}

	private static PreferenceFragment preferences(Activity activity, int fragmentId) {
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById(fragmentId);
	}

	/** Picks an entry of a list preference the way its dialog does. */
	private static void pick(PreferenceFragment fragment, String key, int index) {
		// Clicking the preference opens its list dialog; clicking a row of the latest dialog
		// stores that entry's value and closes it.
		fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
		idle();
	}

	private static void click(PreferenceFragment fragment, String key) {
		fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
	}

	private SettingsCommonActivity settings(MapActivity map) {
		return start(SettingsCommonActivity.class, choose(map, R.id.menu_settings_action));
	}

	@Test
	public void settingsShowVersionApplyColoursAndStoreTheSwitchesTheMapReads() {
		SettingsCommonActivity settings = settings(map());
		PreferenceFragment fragment = preferences(settings, R.id.settings_fragment);
		assertEquals("v1.0", fragment.findPreference("preference_version_key").getSummary());

		ListPreference colours = (ListPreference) fragment.findPreference("preference_app_colors_key");
		assertEquals("Day", colours.getSummary());
		// Entry 2 is "Night", which also sets the default night mode to MODE_NIGHT_YES.
		pick(fragment, "preference_app_colors_key", 2);
		assertEquals("Night", colours.getSummary());
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

		assertTrue(fragment.findPreference("preference_keep_screen_mode_key") instanceof SwitchPreference);
		assertTrue(fragment.findPreference("preference_tracking_auto_key") instanceof SwitchPreference);
		// One click each turns keep-screen-on on and auto tracking off from their starting states.
		click(fragment, "preference_keep_screen_mode_key");
		click(fragment, "preference_tracking_auto_key");
		// A newly built map reads the stored switch and keeps its screen on.
		assertTrue(map().findViewById(R.id.main_layout).getKeepScreenOn());
		assertFalse(prefs.isTrackingAuto());

		click(fragment, "preference_poi_key");
		assertEquals(SettingsPoiActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void poiSettingsStoreThePlaceAndOneFilterPerPoiTypeUnderTheKeysTheCodeReads() {
		SettingsCommonActivity settings = settings(map());
		click(preferences(settings, R.id.settings_fragment), "preference_poi_key");
		SettingsPoiActivity poi = start(SettingsPoiActivity.class, shadowOf(settings).getNextStartedActivity());
		PreferenceFragment fragment = preferences(poi, R.id.settings_poi_fragment);
		ListPreference place = (ListPreference) fragment.findPreference("preference_poi_place_selection_key");
		assertEquals("Saved map location", place.getSummary());
		// Entry 1 is the device location, stored as 2.
		pick(fragment, "preference_poi_place_selection_key", 1);
		assertEquals("Device location", place.getSummary());
		assertEquals(2, prefs.getPoiPlaceSelection());

		// Each POI type has one switch keyed by its preference resource, checked by default; one
		// click turns its filter off.
		for (PoiType type : MiejskiBikeApplication.getInstance().getPoiDatabase().getPoiTypes().values()) {
			TwoStatePreference filter = (TwoStatePreference) fragment.findPreference(type.getPreferenceResource());
			assertTrue(filter.isChecked() && prefs.isPoiDisplayFilter(type.getPreferenceResource()));
			filter.performClick(fragment.getPreferenceScreen());
			assertFalse(prefs.isPoiDisplayFilter(type.getPreferenceResource()));
		}
		// The home button finishes the POI settings screen.
		shadowOf(poi).clickMenuItem(android.R.id.home);
		assertTrue(poi.isFinishing());
	}

	@Test
	public void aboutShowsTheHeaderAndTheTeamAndOpensEachPage() {
		AboutActivity about = start(AboutActivity.class, choose(map(), R.id.menu_about_action));
		assertEquals("About", ((Toolbar) about.findViewById(R.id.main_toolbar)).getTitle().toString());
		for (int id : new int[]{R.id.about_header_title, R.id.about_header_motto, R.id.about_header_description}) {
			assertFalse(((TextView) about.findViewById(id)).getText().toString().isEmpty());
		}
		// The team section's parent holds the about fragment's data binding, and its grandparent
		// is the nested content view.
		View team = (View) about.findViewById(R.id.about_meet_the_team).getParent();
		assertTrue(DataBindingUtil.getBinding(team) instanceof FragmentAboutBinding);
		assertEquals(about.findViewById(R.id.about_nested_content), team.getParent().getParent());
		assertEquals(about.getString(R.string.layout_about_member_5_name), ((TextView) about.findViewById(R.id.about_profile_5_name)).getText().toString());

		String id = about.getPackageName();
		assertEquals(Uri.parse("market://details?id=" + id), clickData(about, R.id.about_rate_us));
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + id), clickData(about, R.id.about_google_play));
		assertEquals(Uri.parse("https://app.example"), clickData(about, R.id.about_website));
		assertEquals(Uri.parse("https://facebook.example/miejskibike"), clickData(about, R.id.about_facebook));
		assertEquals(Uri.parse("https://twitter.example/miejskibike"), clickData(about, R.id.about_twitter));
	}

	@Test
	public void summariesFollowEachStoredValueAndOutOfRangeOnesAreEmpty() {
		PreferenceFragment common = preferences(Robolectric.buildActivity(SettingsCommonActivity.class).setup().get(), R.id.settings_fragment);
		ListPreference colours = (ListPreference) common.findPreference("preference_app_colors_key");
		// Values outside the entry values, such as "3" or "x", give an empty summary.
		String[][] colourCases = {{"0", "Automatic"}, {"1", "Day"}, {"2", "Night"}, {"3", ""}, {"x", ""}};
		for (String[] c : colourCases) {
			colours.setValue(c[0]);
			assertEquals(c[0], c[1], colours.getSummary());
		}
		PreferenceFragment poi = preferences(Robolectric.buildActivity(SettingsPoiActivity.class).setup().get(), R.id.settings_poi_fragment);
		ListPreference place = (ListPreference) poi.findPreference("preference_poi_place_selection_key");
		// Only "1" and "2" have entries; "0" and "3" give an empty summary.
		String[][] placeCases = {{"1", "Saved map location"}, {"2", "Device location"}, {"0", ""}, {"3", ""}};
		for (String[] c : placeCases) {
			place.setValue(c[0]);
			assertEquals(c[0], c[1], place.getSummary());
		}
	}

	@Test
	public void everyScreenAppliesTheStoredNightModeOnStartAndTheDefaultForAnUnreadableOne() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("preference_app_colors_key", "2").commit();
		ActivityController<SettingsPoiActivity> screen = Robolectric.buildActivity(SettingsPoiActivity.class).setup();
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
		// A stored "0" gives night mode 0, and the unreadable "x" falls back to 1.
		String[][] cases = {{"0", "0"}, {"x", "1"}};
		for (String[] c : cases) {
			// Stopping and then restarting the same screen checks that the stored value is applied
			// again on each start.
			screen.pause().stop();
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("preference_app_colors_key", c[0]).commit();
			screen.restart().start().resume();
			assertEquals(Integer.parseInt(c[1]), AppCompatDelegate.getDefaultNightMode());
		}
	}

	@Test
	public void onlyTheMapStaysBeneathAndTheCurrentScreensItemStartsNothing() {
		MapActivity map = map();
		// The current screen's own item starts nothing and does not finish that screen.
		assertNull(choose(map, R.id.menu_map_action));
		SettingsCommonActivity settings = settings(map);
		assertFalse(map.isFinishing());
		assertNull(choose(settings, R.id.menu_settings_action));
		assertFalse(settings.isFinishing());
		AboutActivity about = start(AboutActivity.class, choose(settings, R.id.menu_about_action));
		assertTrue(settings.isFinishing());
		assertNull(choose(about, R.id.menu_about_action));
		assertFalse(about.isFinishing());
	}

	@Test
	public void withoutAnEmailOrStoreAppTheDrawerShowsASnackbarOrOpensTheStoresWebPage() {
		MapActivity map = map();
		// With activity checking on, starting an intent that no activity resolves fails; only a
		// browser for https view intents is registered.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager packages = shadowOf(map.getPackageManager());
		ComponentName browser = new ComponentName("browser.example", "browser.example.Browser");
		packages.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		packages.addIntentFilterForActivity(browser, web);

		// With no email client, nothing starts and a snackbar explains why.
		assertNull(choose(map, R.id.menu_send_feedback_action));
		TextView snackbar = map.findViewById(android.support.design.R.id.snackbar_text);
		assertEquals("There are no email clients installed.", snackbar.getText().toString());
		// With no store app, rate-us opens the store's https web page in the browser.
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + map.getPackageName()), choose(map, R.id.menu_rate_us_action).getData());
	}
}
