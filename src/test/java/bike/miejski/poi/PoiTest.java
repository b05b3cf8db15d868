/*
 * Drives the POI list and detail screens under Robolectric, with the bike-count feed served by a
 * local HTTP server. setUp runs before any activity is built. It clears the cached view-model
 * factory, runs RxJava io and computation work on the calling thread and points the feed loader at
 * the server, which serves a bundled XML resource. The server handler counts requests in
 * feedRequests, answers with feedStatus and waits on feedGate first, so a test can hold a response
 * to see a loading state. Helpers open screens, settle the main looper and collect visible texts.
 * tearDown restores the feed URL and the scheduler hooks.
 */
package bike.miejski.poi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import bike.miejski.MiejskiBikeApplication;
import bike.miejski.Start;
import bike.miejski.map.view.MapActivity;
import bike.miejski.poi.database.PoiContentProvider;
import bike.miejski.poi.view.PoiActivity;
import bike.miejski.poi.view.PoiSingleActivity;
import bike.miejski.setting.SettingsPoiActivity;
import bike.miejski.utils.HashtagSpanner;
import bike.miejski.utils.NextbikeMapLoader;
import bike.miejski.utils.RoundedBackgroundSpan;
import bike.miejski.utils.ToastLinkSpan;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import pl.melnorex.android.warsawbikepath.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The POI list, the POI details with their live bike count (from a local feed server) and the
 * bundled POI database. Database work and the click debounce run on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiTest {

	/**
	 * Read once when the class loads, before any setUp replaces it, so tearDown can put the
	 * loader's own default back.
	 */
	private static final String FEED_URL = NextbikeMapLoader.Companion.getDefaultUrl();
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * Volatile because the server handler writes and reads these on the server's thread while the
	 * test thread sets and checks them.
	 */
	private volatile int feedRequests;
	/**
	 * Sent as the status of every feed response; a test sets 500 before opening a screen to take
	 * the error path.
	 */
	private volatile int feedStatus = 200;
	/**
	 * A zero count makes await return at once; a test that swaps in a latch of one holds every
	 * response until it calls countDown.
	 */
	private volatile CountDownLatch feedGate = new CountDownLatch(0);

	/** The factory of AndroidViewModels is a static that would keep an earlier test's application. */
	private static void resetViewModelFactory() throws Exception {
		// Setting the static to null makes the next AndroidViewModel request build a new factory
		// for the current application.
		Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
		factory.setAccessible(true);
		factory.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		resetViewModelFactory();
		// Trampoline runs scheduled work at once on the subscribing thread, so database loads
		// finish before idle returns; one test clears the io handler to get a real background
		// thread.
		RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
		RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
		Start.android();
		MiejskiBikeApplication.getInstance().getAppPreferences().setAgreement(true);
		// Port 0 lets the system choose a free port, which is read back from getAddress when the
		// URL is built below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/nextbike.xml", exchange -> {
			feedRequests++;
			try (InputStream in = getClass().getResourceAsStream("/nextbike.xml"); OutputStream out = exchange.getResponseBody()) {
				// The boolean from await is ignored, so after five seconds the handler answers
				// anyway instead of failing.
				feedGate.await(5, TimeUnit.SECONDS);
				byte[] body = in.readAllBytes();
				// The headers, with the body length as content length, must go out before the body
				// is written.
				exchange.sendResponseHeaders(feedStatus, body.length);
				out.write(body);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		// From here on, code that reads the default URL fetches from this server.
		NextbikeMapLoader.Companion.setDefaultUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/nextbike.xml");
	}

	@After
	public void tearDown() throws Exception {
		resetViewModelFactory();
		// Zero delay closes the server at once without waiting for open exchanges.
		server.stop(0);
		NextbikeMapLoader.Companion.setDefaultUrl(FEED_URL);
		// Clears every scheduler handler, including ones a single test changed.
		RxJavaPlugins.reset();
	}

	private static void idle() {
		// Runs every task already posted to the main looper, which delivers results that work on
		// other threads has posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 5 s, idling the main looper each round so results posted
		// from a background thread arrive; it fails with "timed out" once the deadline passes.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	/** The texts of the visible text views and buttons under the view, in layout order. */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A hidden or gone view is skipped with all its children; buttons count because they are
		// TextViews, and a TextView's own children are never visited.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				out.add(((TextView) view).getText().toString());
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, String text) {
		// Depth-first, it returns the first TextView whose whole text equals the string, or null;
		// visibility is not checked. The unchecked cast lets callers assign to any view type and
		// fails only where the result is used.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (T) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private PoiActivity openList() {
		PoiActivity activity = Robolectric.buildActivity(PoiActivity.class).setup().get();
		idle();
		RecyclerView list = activity.findViewById(R.id.recycleView);
		// The list is measured and laid out at 480 by 4000 pixels so the RecyclerView binds enough
		// rows for every expected entry; a shorter list would leave later rows without child
		// views.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return activity;
	}

	private static List<String> names(PoiActivity activity) {
		RecyclerView list = activity.findViewById(R.id.recycleView);
		List<String> names = new ArrayList<>();
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			// Each row's first visible text is taken as its name; the result is empty when the
			// list itself is not visible.
			names.add(texts(list.getChildAt(i)).get(0));
		}
		return names;
	}

	private PoiSingleActivity openPoi(long id) {
		// The detail screen reads the POI id from this extra.
		Intent intent = new Intent(app, PoiSingleActivity.class).putExtra("poi_id_arg", id);
		PoiSingleActivity activity = Robolectric.buildActivity(PoiSingleActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static Intent click(Activity activity, String button) {
		View sheet = activity.findViewById(R.id.poi_fragment);
		// find returns null when no view has this exact text, and the click then throws
		// NullPointerException.
		find(sheet, button).performClick();
		idle();
		// Returns the intent the click started, or null if it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void poiInTheDrawerListsTheNearestPlacesAroundTheSavedLocation() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// Fires the drawer item straight through the menu, as a tap on it would.
		map.<NavigationView>findViewById(R.id.navigation_view).getMenu().performIdentifierAction(R.id.menu_poi_action, 0);
		idle();
		Intent started = shadowOf(map).getNextStartedActivity();
		assertEquals(PoiActivity.class.getName(), started.getComponent().getClassName());
		PoiActivity activity = openList();

		// With no saved location set, the heading shows the location rounded to two decimals.
		assertEquals("Around 52.23 21.01", activity.<TextView>findViewById(R.id.around_location).getText().toString());
		// Rows come nearest first, as the distances checked below grow from 76 m to 1.67 km.
		assertEquals(Arrays.asList("Krakowskie Przedmieście", "Świętokrzyska", "Plac Bankowy", "Uniwersytet", "Rondo ONZ",
				"Marszałkowska", "Grzybowska", "Solidarności", "Nowy Świat", "Muranowska", "Praga"), names(activity));
		RecyclerView list = activity.findViewById(R.id.recycleView);
		int[] icons = {R.drawable.vector_poi_station, R.drawable.vector_poi_rack, R.drawable.vector_poi_wrench};
		// Rows 0, 1 and 10 cover the three icons. Distances under a kilometre show whole metres
		// (76 m), larger ones kilometres with two decimals (1.67 km).
		int[] rows = {0, 1, 10};
		List<List<String>> texts = Arrays.asList(Arrays.asList("Krakowskie Przedmieście", "Krakowskie Przedmieście 5", "76 m"),
				Arrays.asList("Świętokrzyska", "ul. Świętokrzyska 20", "268 m"), Arrays.asList("Praga", "ul. Okrzei 1", "1.67 km"));
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(rows[i]);
			assertEquals(texts.get(i), texts(row));
			// getCreatedFromResId ties each row's icon to the drawable resource it was loaded
			// from.
			assertEquals(icons[i], shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
		}

		list.getChildAt(0).performClick();
		Intent single = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoiSingleActivity.class.getName(), single.getComponent().getClassName());
		// The first row's click carries POI id 1 in the same extra openPoi uses.
		assertEquals(1L, single.getLongExtra("poi_id_arg", -1));
		shadowOf(activity).clickMenuItem(R.id.menu_filter);
		assertEquals(SettingsPoiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theListLeavesOutFilteredTypesAndShowsAnEmptyState() {
		// commit writes synchronously, so the list opened next already sees the rack filter off
		// and the saved centre 52.24, 21.03.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_poi_display_filter_wwa_rack_key", false)
				.putFloat("DEFAULT_LOCATION__LAT_PREF", 52.24f).putFloat("DEFAULT_LOCATION__LON_PREF", 21.03f).commit();
		PoiActivity activity = openList();
		assertEquals("Around 52.24 21.03", activity.<TextView>findViewById(R.id.around_location).getText().toString());
		// Racks drop out, and the order changes to follow the new centre.
		assertEquals(Arrays.asList("Praga", "Krakowskie Przedmieście", "Plac Bankowy", "Muranowska", "Solidarności", "Nowy Świat",
				"Rondo ONZ"), names(activity));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_poi_display_filter_wwa_veturilo_key", false)
				.putBoolean("preference_poi_display_filter_wwa_ibombo_key", false).commit();
		// A fresh list is opened after the change.
		activity = openList();
		assertEquals(Collections.emptyList(), names(activity));
		// With all three types filtered out, the empty description shows and the progress
		// indicator is gone.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyDescription).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	/** A geocoder whose address has a feature name but no street, as for a park. */
	@Implements(Geocoder.class)
	public static class ParkGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Only the feature name is set, so the heading shows that name.
			Address park = new Address(Locale.getDefault());
			park.setFeatureName("Ogród Krasińskich");
			return Collections.singletonList(park);
		}
	}

	@Test
	@Config(shadows = ParkGeocoder.class)
	public void theDeviceLocationListsThePlacesNearestTheReportedFix() {
		// Value "2" chooses the device location over the saved map location.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.preference_poi_place_selection_key), "2").commit();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.2386);
		fix.setLongitude(21.0018);
		// simulateLocation gives the location manager this fix as its latest location.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		PoiActivity activity = openList();
		assertEquals("Around Ogród Krasińskich", activity.<TextView>findViewById(R.id.around_location).getText().toString());
		// Only the three nearest to the fix are checked.
		assertEquals(Arrays.asList("Muranowska", "Solidarności", "Plac Bankowy"), names(activity).subList(0, 3));
	}

	@Test
	public void aStationShowsItsDetailsWithTheLiveBikeCountOnTheMap() throws Exception {
		// With no io handler, io work runs on a real background thread, so the held feed request
		// does not block this thread and the loading text can be seen.
		RxJavaPlugins.setIoSchedulerHandler(null);
		feedGate = new CountDownLatch(1);
		PoiSingleActivity activity = openPoi(1);
		View sheet = activity.findViewById(R.id.poi_fragment);
		until(() -> texts(sheet).contains("Loading…"));
		List<String> shown = new ArrayList<>(Arrays.asList("Krakowskie Przedmieście", "Krakowskie Przedmieście 5\nStation number 6301",
				"Loading…", "Veturilo bike station", "Big station CCTV Bike path ", "Share", "Website", "E-mail", "More info"));
		assertEquals(shown, texts(sheet));
		// Releasing the gate lets the server answer, and only the count entry changes.
		feedGate.countDown();
		until(() -> texts(sheet).contains("3 bikes"));
		shown.set(2, "3 bikes");
		assertEquals(shown, texts(sheet));

		MapboxMap[] map = new MapboxMap[1];
		// The callback stores the map in a one-element array because a lambda can only capture
		// effectively final locals.
		activity.<MapView>findViewById(R.id.map_view).getMapAsync(m -> map[0] = m);
		idle();
		// The camera and the only marker sit at the POI's coordinates.
		assertEquals(new LatLng(52.2301, 21.0131), map[0].getCameraPosition().target);
		assertEquals(1, map[0].getMarkers().size());
		assertEquals(new LatLng(52.2301, 21.0131), map[0].getMarkers().get(0).getPosition());

		assertEquals("https://www.veturilo.waw.pl/", click(activity, "Website").getDataString());
		assertEquals("https://www.facebook.com/VeturiloWarszawa/", click(activity, "More info").getDataString());
		// E-mail and Share start chooser intents that carry the real intent in EXTRA_INTENT.
		Intent mail = click(activity, "E-mail").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ck@veturilo.waw.pl", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Intent share = click(activity, "Share").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Krakowskie Przedmieście Krakowskie Przedmieście 5 1 ", share.getStringExtra(Intent.EXTRA_SUBJECT));

		NestedScrollView sheetView = (NestedScrollView) sheet.getParent();
		((View) sheet.findViewById(R.id.poi_information_name).getParent()).performClick();
		idle();
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheetView).getState());
		activity.onBackPressed();
		idle();
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheetView).getState());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCountFollowsTheTypeAndTheFeed() {
		// With a 500 response the station shows "error :(" instead of a count.
		feedStatus = 500;
		assertTrue(texts(openPoi(1).findViewById(R.id.poi_fragment)).contains("error :("));
		feedStatus = 200;
		assertTrue(texts(openPoi(3).findViewById(R.id.poi_fragment)).contains("5+"));
		assertTrue(texts(openPoi(2).findViewById(R.id.poi_fragment)).contains("no data"));
		// Three POIs were opened but only two requests reached the server, so at least one screen
		// showed its result without a new fetch.
		assertEquals(2, feedRequests);
		// A rack shows its number of racks and no live bike count.
		PoiSingleActivity rack = openPoi(5);
		assertEquals(Arrays.asList("Świętokrzyska", "ul. Świętokrzyska 20", "8 racks", "Bike rack", "Roofed CCTV Verified ", "Share",
				"Website", "E-mail", "Facebook", "More info"), texts(rack.findViewById(R.id.poi_fragment)));
		assertEquals("https://twitter.example/cityride", click(rack, "Facebook").getDataString()); // the type's twitter link (as decided)
		assertEquals(Arrays.asList("Praga", "ul. Okrzei 1", "Bike repair station", "Repair station Bike path ", "Share", "Website",
				"E-mail", "More info"), texts(openPoi(9).findViewById(R.id.poi_fragment)));
	}

	@Test
	public void tagsAreSpansWhoseTapShowsTheirHint() {
		TextView tags = find(openPoi(1).findViewById(R.id.poi_fragment), "Big station CCTV Bike path ");
		Spanned text = (Spanned) tags.getText();
		ToastLinkSpan[] links = text.getSpans(0, text.length(), ToastLinkSpan.class);
		assertEquals(3, links.length);
		assertEquals(3, text.getSpans(0, text.length(), RoundedBackgroundSpan.class).length);
		// The second of the three tag spans covers "CCTV", and tapping it toasts that tag's hint.
		assertEquals("CCTV", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
		links[1].onClick(tags);
		assertEquals("The place is watched by cameras", ShadowToast.getTextOfLatestToast());

		// Worked example: the text splits on '#' into "roof", "odd one" and "tail". "roof" maps to
		// "Roofed", and the parts join with spaces into "Roofed odd one tail". "odd one" then
		// spans 7 to 14, after the six letters of "Roofed" and a space. It has no hint, so its
		// toast shows its own text. Only the first two parts get link spans.
		Spanned odd = HashtagSpanner.Companion.buildSpans("roof#odd one#tail", new int[]{0}, Collections.singletonMap("roof", "Roofed"),
				Collections.singletonMap("Roofed", "Under a roof"));
		assertEquals("Roofed odd one tail", odd.toString());
		links = odd.getSpans(0, odd.length(), ToastLinkSpan.class);
		assertEquals(2, links.length);
		assertEquals(7, odd.getSpanStart(links[1]));
		assertEquals(14, odd.getSpanEnd(links[1]));
		links[1].onClick(tags);
		assertEquals("odd one", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFeedIsCachedUntilItExpires() throws Exception {
		String url = NextbikeMapLoader.Companion.getDefaultUrl();
		NextbikeMapLoader loader = new NextbikeMapLoader();
		// With a 60 s maximum age, the second lookup reuses the feed fetched by the first, so the
		// server sees one request.
		assertEquals("3", loader.observeBikeCount(60_000, "6301", url).blockingGet());
		assertEquals("5+", loader.observeBikeCount(60_000, "6303", url).blockingGet());
		assertEquals(1, feedRequests);
		// Sleeping 20 ms makes the cached copy older than the 10 ms maximum age passed next,
		// forcing a second request.
		Thread.sleep(20);
		assertEquals("3", loader.observeBikeCount(10, "6301", url).blockingGet());
		assertEquals(2, feedRequests);
	}

	@Test
	public void aNewAppVersionCopiesTheBundledDatabaseAgain() {
		// Leaves a poi.db holding only an empty common table where the app keeps its database.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("poi.db"), null);
		old.execSQL("CREATE TABLE common (_id INTEGER PRIMARY KEY)");
		old.close();
		// A stored database version that differs from the running app's version name makes the
		// first query copy the bundled database over it.
		MiejskiBikeApplication.getInstance().getAppPreferences().setPoiDbVersion("0.1");
		try (Cursor cursor = app.getContentResolver().query(PoiContentProvider.Companion.getBaseUri(), null, null, null, null)) {
			// The copy holds the eleven POIs the list shows.
			assertEquals(11, cursor.getCount());
		}
		// After the copy, the stored version equals the app's version name, so a later start does
		// not copy again.
		assertEquals(MiejskiBikeApplication.getInstance().getVersionName(), MiejskiBikeApplication.getInstance().getAppPreferences().getPoiDbVersion());
	}
}
