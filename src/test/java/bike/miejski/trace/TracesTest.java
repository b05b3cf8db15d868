/*
 * Robolectric tests for the traces list (TraceActivity) and the single-trace screen
 * (TraceSingleActivity). Each test stores sessions and their encoded path segments through the
 * app's content resolver, then reaches the screens the way a user does: from MapActivity's drawer,
 * and from there by tapping a list row. openTraces stores the list activity in the traces field,
 * which later helpers and openSingle read, so it must run before them. Most checks call idle first
 * so that queued main-looper work runs. Checks on the list go through waitFor, because the list
 * reloads off the main thread and has to be polled.
 */
package bike.miejski.trace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import bike.miejski.MiejskiBikeApplication;
import bike.miejski.Start;
import bike.miejski.databinding.FragmentTraceBinding;
import bike.miejski.databinding.TraceItemBinding;
import bike.miejski.map.view.MapActivity;
import bike.miejski.trace.database.TraceContentProvider;
import bike.miejski.trace.view.TraceActivity;
import bike.miejski.trace.view.TraceSingleActivity;
import bike.miejski.trace.view.TraceSingleFragment;
import bike.miejski.utils.CustomDialogFragment;
import bike.miejski.utils.DotView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import pl.melnorex.android.warsawbikepath.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Traces list and single trace, opened from the map's drawer on sessions stored through
 * TraceContentProvider. The list's loader runs on its own thread; io() work runs in place.
 */
@RunWith(RobolectricTestRunner.class)
public class TracesTest {

	/**
	 * B1 ends on the point where B2 starts. Together they span latitudes 52.2 to 52.24 and
	 * longitudes 21.0 to 21.1, and the centre of that box, 52.22 21.05, is where the single screen
	 * is expected to point its camera.
	 */
	private static final LatLng[] A1 = {new LatLng(52.1, 21.1), new LatLng(52.2, 21.2)};
	private static final LatLng[] B1 = {new LatLng(52.2, 21.0), new LatLng(52.21, 21.01)};
	private static final LatLng[] B2 = {new LatLng(52.21, 21.01), new LatLng(52.24, 21.0), new LatLng(52.2, 21.1)};

	/**
	 * Set anew by each openTraces call. A test that calls it twice keeps only the newest
	 * controller.
	 */
	private ActivityController<TraceActivity> traces;

	@Before
	public void setUp() throws Exception {
		// The cache is cleared again in tearDown, so no test sees a FileProvider root left over
		// from another test.
		forgetFileProviderRoots();
		Start.android();
		MiejskiBikeApplication.getInstance().getAppPreferences().setAgreement(true);
		// Makes Schedulers.io() run work at once on the calling thread. The share test swaps in a
		// TestScheduler so it can hold that work back.
		RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
	}

	@After
	public void tearDown() throws Exception {
		// Removes the io() handler so that neither the trampoline nor a TestScheduler carries over
		// into the next test.
		RxJavaPlugins.reset();
		forgetFileProviderRoots();
	}

	/** FileProvider keeps the files dir it met first in a static, while every test has its own. */
	private static void forgetFileProviderRoots() throws Exception {
		// Reads a private static field by reflection. If the field is missing, getDeclaredField
		// throws, and setUp fails before any test runs.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void theListShowsSessionsWithADurationAndTheSortMenuReordersThem() throws Exception {
		// 1800 s is shown as "0:30 h" and 5000 m as "5.000 km". 3725 s is 1 h 2 min 5 s, so it is
		// shown as "1:02 h", with the seconds dropped.
		session("2024-05-01 10:00:00", 5000, 1800);
		session("2024-05-03 10:00:00", 1200, 3725);
		// A session with -1 for both distance and duration does not appear in the expected rows.
		session("2024-05-04 10:00:00", -1, -1);
		FragmentTraceBinding list = openTraces();
		assertEquals("Traces", ((Toolbar) traces.get().findViewById(R.id.main_toolbar)).getTitle().toString());
		// Rows come newest date first, so 03 May comes before 01 May.
		assertEquals(Arrays.asList("03 May 2024 10:00 Duration: 1:02 h / Distance: 1.200 km",
				"01 May 2024 10:00 Duration: 0:30 h / Distance: 5.000 km"), rows(list));
		int unselected = ContextCompat.getColor(traces.get(), R.color.screen_trace_item_unselected_border);
		assertEquals(unselected, dot(list, 0).getBorderColor());
		// Each row's dot has its own alpha, and the two rows are expected to differ.
		assertEquals(0.424f, dot(list, 0).getAlpha(), 1e-4);
		assertEquals(0.5f, dot(list, 1).getAlpha(), 1e-4);
		// The empty-list text stays hidden while there are rows.
		assertEquals(View.GONE, list.textView.getVisibility());
		assertTrue(sortItem(R.id.menu_sort_date).isChecked());

		menu(traces.get(), R.id.main_toolbar, R.id.menu_sort_distance);
		// Applies the binding's pending changes now, so the progress bar and list visibility
		// reflect the reload that has just started.
		list.executePendingBindings();
		assertEquals(View.VISIBLE, list.progressBar.getVisibility());
		assertEquals(View.GONE, list.recyclerView.getVisibility());
		// Sorting by distance puts the 5000 m session (day 01) ahead of the 1200 m session (day
		// 03), so the order is largest first.
		waitFor(() -> days(list).equals(Arrays.asList("01", "03")));
		assertEquals(View.GONE, list.progressBar.getVisibility());
		assertTrue(sortItem(R.id.menu_sort_distance).isChecked());
		assertFalse(sortItem(R.id.menu_sort_date).isChecked());
	}

	@Test
	public void aLongPressSelectsAndDeleteRemovesTheSelectedSessionsAfterConfirmation() throws Exception {
		long kept = session("2024-05-01 10:00:00", 5000, 1800, A1);
		// This session has two paths. The next session shares B1 with it, which checks that
		// deleting removes paths by session.
		session("2024-05-03 10:00:00", 1200, 3725, B1, B2);
		session("2024-05-02 10:00:00", 800, 600, B1);
		FragmentTraceBinding list = openTraces();
		Toolbar main = traces.get().findViewById(R.id.main_toolbar);
		Toolbar context = traces.get().findViewById(R.id.context_toolbar);
		// By date, row 0 is the 03 May session, row 1 is 02 May and row 2 is 01 May. A long press
		// starts selection, and the tap that follows adds a second row, so the title counts 2.
		row(list, 0).performLongClick();
		row(list, 2).performClick();
		assertEquals("2", context.getTitle().toString());
		assertEquals(View.VISIBLE, context.getVisibility());
		assertEquals(View.GONE, main.getVisibility());
		// While rows are selected, Back only clears the selection and leaves the activity open.
		traces.get().onBackPressed();
		assertFalse(traces.get().isFinishing());
		assertEquals(View.GONE, context.getVisibility());
		assertEquals(View.VISIBLE, main.getVisibility());

		row(list, 0).performLongClick();
		row(list, 1).performClick();
		menu(traces.get(), R.id.context_toolbar, R.id.menu_delete);
		assertEquals("Delete the selected traces?", confirm(traces.get()));
		waitFor(() -> days(list).equals(Arrays.asList("01")));
		// The paths of both deleted sessions are gone too, and only the kept session still owns
		// paths.
		assertEquals(Arrays.asList(kept), sessionsOfPaths());
		assertEquals(View.GONE, context.getVisibility());
		assertEquals(View.VISIBLE, main.getVisibility());

		row(list, 0).performLongClick();
		menu(traces.get(), R.id.context_toolbar, R.id.menu_delete);
		confirm(traces.get());
		// Deleting the last session switches the list to its empty state: the text and image are
		// shown, and the list and progress bar are hidden.
		waitFor(() -> list.textView.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.imageView.getVisibility());
		assertEquals(View.GONE, list.recyclerView.getVisibility());
		assertEquals(View.GONE, list.progressBar.getVisibility());
		assertTrue(sessionsOfPaths().isEmpty());
	}

	@Test
	public void aTappedRowShowsItsStatisticsAndRouteAndTheSheetToggles() throws Exception {
		session("2024-05-01 10:00:00", 5000, 1800, A1);
		session("2024-05-03 10:00:00", 1200, 3725, B1, B2);
		// openSingle taps row 0, which is the newest session (03 May, holding B1 and B2).
		TraceSingleActivity single = openSingle();
		TraceSingleFragment fragment = (TraceSingleFragment) single.getSupportFragmentManager().findFragmentById(R.id.single_fragment);
		View statistics = fragment.getChildFragmentManager().findFragmentById(R.id.statistics_fragment).getView();
		// texts adds a space after every TextView, which is where the trailing space comes from.
		assertEquals("Duration 1:02 h Date 03-05-2024 10:00 Distance 1.200 km ", texts(statistics));

		MapboxMap map = map(fragment);
		List<Object> lines = new ArrayList<>();
		for (Polyline line : map.getPolylines()) {
			lines.add(line.getPoints());
		}
		// The lines are expected in the reverse of the order in which their paths were stored: B2
		// first, then B1.
		assertEquals(Arrays.asList(stored(B2), stored(B1)), lines);
		assertEquals("52.22000 21.05000", target(map));
		// Moves the camera away to 50, 20 at zoom 5, so the fit command must bring it back to the
		// centre of the route.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(at(50, 20), 5));
		menu(single, R.id.main_toolbar, R.id.menu_fit);
		assertEquals("52.22000 21.05000", target(map));

		BottomSheetBehavior sheet = BottomSheetBehavior.from((View) statistics.getParent());
		assertEquals((int) single.getResources().getDimension(R.dimen.screen_poi_single_init_drawer_size), sheet.getPeekHeight());
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
		// A tap on the map expands the collapsed sheet. idle lets the sheet's state change run
		// before the check.
		map.performMapClick(at(52, 21));
		idle();
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
		((ViewGroup) statistics).getChildAt(0).performClick();
		idle();
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
		map.performMapClick(at(52, 21));
		idle();
		// With the sheet expanded, the first Back collapses it and keeps the screen open. Only the
		// second Back finishes the activity.
		single.onBackPressed();
		idle();
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
		assertFalse(single.isFinishing());
		single.onBackPressed();
		assertTrue(single.isFinishing());
	}

	@Test
	public void shareOffersTheOsmFileThroughAChooserOnceItIsGenerated() throws Exception {
		session("2024-05-01 10:00:00", 5000, 1800, A1);
		long shown = session("2024-05-03 10:00:00", 1200, 3725, B1, B2);
		// A TestScheduler keeps the file generation queued until triggerActions is called.
		TestScheduler io = new TestScheduler();
		RxJavaPlugins.setIoSchedulerHandler(s -> io);
		TraceSingleActivity single = openSingle();
		menu(single, R.id.main_toolbar, R.id.menu_share);
		idle();
		// While the file is still being generated, share shows a progress message and starts no
		// activity.
		assertTrue(texts(single.getWindow().getDecorView()).contains("Generating the file…"));
		assertNull(shadowOf(single).getNextStartedActivity());

		io.triggerActions();
		// Share only opens the chooser on a tap made after generation has finished, so the tap is
		// repeated here.
		menu(single, R.id.main_toolbar, R.id.menu_share);
		Intent chooser = shadowOf(single).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/xml", send.getType());
		// The subject is built from the id of the session on screen.
		assertEquals("Record nr" + shown, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("content://pl.melnorex.android.warsawbikepath.fileprovider/files/osm.xml",
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void deleteOnTheTraceScreenRemovesThatSessionAndItsPathsAndCloses() throws Exception {
		long kept = session("2024-05-01 10:00:00", 5000, 1800, A1);
		session("2024-05-03 10:00:00", 1200, 3725, B1, B2);
		TraceSingleActivity single = openSingle();
		menu(single, R.id.main_toolbar, R.id.menu_delete);
		assertEquals("Delete the selected traces?", confirm(single));
		assertTrue(single.isFinishing());
		assertEquals(Arrays.asList(kept), sessionsOfPaths());

		// Brings the list back to the front, and the list loads its sessions again without the
		// deleted one.
		traces.restart().start().resume();
		FragmentTraceBinding list = DataBindingUtil.getBinding(
				traces.get().getSupportFragmentManager().findFragmentById(R.id.traces_fragment).getView());
		waitFor(() -> days(list).equals(Arrays.asList("01")));
	}

	@Test
	public void theSharedFileHoldsTheSessionSegmentsAsNodesAndWays() throws Exception {
		session("2024-05-01 10:00:00", 5000, 1800, A1);
		ContentValues broken = new ContentValues();
		broken.put("sessionId", session("2024-05-03 10:00:00", 1200, 3725, B1, B2));
		// An extra path for the shown session has no type and an unreadable points value. It adds
		// no node or way to the expected file.
		broken.put("points", "_");
		resolver().insert(TraceContentProvider.PATH_URI, broken);
		TraceSingleActivity single = openSingle();
		// Here io() is still the trampoline, so the file is ready at once and the first share
		// opens the chooser.
		menu(single, R.id.main_toolbar, R.id.menu_share);
		Intent send = shadowOf(single).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String node = "\" version=\"1\" visible=\"true\"/>\r\n";
		String way = " version=\"1\" visible=\"true\">\r\n\t<tag k=\"kategoria\" v=\"tracking\"/>\r\n";
		// Node ids run from 1 across the whole file. The shared point 52.21 21.01 is written
		// twice, as nodes 1 and 5. Way 3 (B2, the third stored path) comes before way 2 (B1), so
		// later paths are written first. Every line ends in \r\n.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<osm version=\"0.6\" generator=\"BikeApp\">\r\n"
						+ "<node id=\"1\" lat=\"52.21\" lon=\"21.01" + node + "<node id=\"2\" lat=\"52.24\" lon=\"21.0" + node
						+ "<node id=\"3\" lat=\"52.2\" lon=\"21.1" + node
						+ "<way id=\"3\"" + way + "\t<nd ref=\"1\"/>\r\n\t<nd ref=\"2\"/>\r\n\t<nd ref=\"3\"/>\r\n</way>\r\n"
						+ "<node id=\"4\" lat=\"52.2\" lon=\"21.0" + node + "<node id=\"5\" lat=\"52.21\" lon=\"21.01" + node
						+ "<way id=\"2\"" + way + "\t<nd ref=\"4\"/>\r\n\t<nd ref=\"5\"/>\r\n</way>\r\n</osm>\r\n",
				new Scanner(resolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)), "UTF-8")
						.useDelimiter("\\A").next());
	}

	@Test
	public void durationSortsLongestFirstAndANewListKeepsTheLastSort() throws Exception {
		session("2024-05-01 10:00:00", 3000, 600);
		session("2024-05-02 10:00:00", 1000, 1800);
		session("2024-05-03 10:00:00", 2000, 1200);
		FragmentTraceBinding list = openTraces();
		assertEquals(Arrays.asList("03", "02", "01"), days(list));
		menu(traces.get(), R.id.main_toolbar, R.id.menu_sort_duration);
		// Longest first means 1800 s (day 02), then 1200 s (day 03), then 600 s (day 01).
		waitFor(() -> days(list).equals(Arrays.asList("02", "03", "01")));

		// A fresh list, opened again from the map, starts in the sort that was chosen last.
		assertEquals(Arrays.asList("02", "03", "01"), days(openTraces()));
		assertTrue(sortItem(R.id.menu_sort_duration).isChecked());
		assertFalse(sortItem(R.id.menu_sort_date).isChecked());
	}

	@Test
	public void whileRowsAreSelectedTapsToggleThemAndOnlyThenOpenASession() throws Exception {
		session("2024-05-01 10:00:00", 3000, 600);
		long second = session("2024-05-02 10:00:00", 1000, 1800);
		session("2024-05-03 10:00:00", 2000, 1200);
		FragmentTraceBinding list = openTraces();
		Toolbar context = traces.get().findViewById(R.id.context_toolbar);
		int selected = ContextCompat.getColor(traces.get(), R.color.screen_trace_item_selected_border);
		int unselected = ContextCompat.getColor(traces.get(), R.color.screen_trace_item_unselected_border);
		// Row 1 is the 02 May session, whose id is kept in second.
		row(list, 1).performLongClick();
		assertEquals(selected, dot(list, 1).getBorderColor());
		assertEquals(unselected, dot(list, 0).getBorderColor());
		row(list, 0).performClick();
		assertEquals("2", context.getTitle().toString());
		// Tapping a row that is already selected removes it, and no session opens while the
		// selection mode is on.
		row(list, 1).performClick();
		assertEquals("1", context.getTitle().toString());
		assertEquals(unselected, dot(list, 1).getBorderColor());
		assertNull(shadowOf(traces.get()).getNextStartedActivity());

		// A long press on the only selected row clears it. That leaves nothing selected and ends
		// the selection mode, and only after that does a tap open a session.
		row(list, 0).performLongClick();
		assertEquals(View.GONE, context.getVisibility());
		assertEquals(unselected, dot(list, 0).getBorderColor());
		row(list, 1).performClick();
		Intent open = shadowOf(traces.get()).getNextStartedActivity();
		assertEquals(TraceSingleActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(second, open.getLongExtra("TRACE_SESSION_ID", 0));
	}

	// ---- the app's steps ----

	/** Starts the app on the map and chooses Traces in its drawer. */
	private FragmentTraceBinding openTraces() throws Exception {
		// setup() runs the map activity through create, start and resume, so its drawer exists.
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
		((NavigationView) map.get().findViewById(R.id.navigation_view)).getMenu()
				.performIdentifierAction(R.id.menu_trace_action, 0);
		// The map also starts a location permission request. Its intent has no component, so the
		// loop waits for one that names an activity.
		waitFor(() -> shadowOf(map.get()).peekNextStartedActivity() != null
				&& shadowOf(map.get()).peekNextStartedActivity().getComponent() != null);
		Intent intent = shadowOf(map.get()).getNextStartedActivity();
		assertEquals(TraceActivity.class.getName(), intent.getComponent().getClassName());
		// Drains the remaining started intents, so that later getNextStartedActivity calls on the
		// map return nothing stale.
		while (shadowOf(map.get()).getNextStartedActivity() != null) {
			// the map's location permission request
		}
		// Stops the map before the list starts, in the order Android uses when one activity covers
		// another.
		map.pause().stop();
		// The list is built from the captured intent, so it gets whatever extras the map sent.
		traces = Robolectric.buildActivity(TraceActivity.class, intent).setup();
		FragmentTraceBinding list = DataBindingUtil.getBinding(
				traces.get().getSupportFragmentManager().findFragmentById(R.id.traces_fragment).getView());
		// The list's first load has finished when its progress bar is hidden.
		waitFor(() -> list.progressBar.getVisibility() == View.GONE);
		return list;
	}

	/** Taps the first row of the list. */
	private TraceSingleActivity openSingle() throws Exception {
		row(openTraces(), 0).performClick();
		Intent intent = shadowOf(traces.get()).getNextStartedActivity();
		// The list is paused before the single screen is built and stopped after it, which is the
		// lifecycle order of a real switch between activities.
		traces.pause();
		TraceSingleActivity single = Robolectric.buildActivity(TraceSingleActivity.class, intent).setup().get();
		traces.stop();
		idle();
		return single;
	}

	private MenuItem sortItem(int id) {
		// Runs queued menu updates first, so the checked state read here is current.
		idle();
		return ((Toolbar) traces.get().findViewById(R.id.main_toolbar)).getMenu().findItem(id);
	}

	/**
	 * Performs the action the same way a tap on that toolbar item would.
	 */
	private static void menu(FragmentActivity activity, int toolbar, int item) {
		idle();
		((Toolbar) activity.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
	}

	/** Presses the dialog's positive button and returns its message. */
	private static String confirm(FragmentActivity activity) {
		idle();
		// Finds the dialog by the tag that CustomDialogFragment exposes. This throws if no dialog
		// is showing.
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(CustomDialogFragment.Companion.getDialogTagKey())).getDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the button click run before the caller's checks.
		idle();
		return message;
	}

	private static MapboxMap map(TraceSingleFragment fragment) {
		MapboxMap[] map = new MapboxMap[1];
		// The callback is posted to the main looper, so it has run only after idle. If the map is
		// not ready by then, null is returned.
		fragment.binding.mapView.getMapAsync(m -> map[0] = m);
		idle();
		return map[0];
	}

	// ---- stored data and what the screens show ----

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private static long session(String date, int distance, int duration, LatLng[]... segments) {
		ContentValues values = new ContentValues();
		values.put("time_and_date", date);
		values.put("distance", distance);
		values.put("duration", duration);
		// The new session's id is the last segment of the URI returned by insert.
		long id = Long.parseLong(resolver().insert(TraceContentProvider.SESSION_URI, values).getLastPathSegment());
		for (LatLng[] segment : segments) {
			ContentValues path = new ContentValues();
			path.put("sessionId", id);
			path.put("type", "tracking");
			// Each segment becomes its own path row, with its points encoded as a polyline string.
			path.put("points", PolyUtil.encode(Arrays.asList(segment)));
			resolver().insert(TraceContentProvider.PATH_URI, path);
		}
		return id;
	}

	private static List<Long> sessionsOfPaths() {
		List<Long> ids = new ArrayList<>();
		// Returns each session id once, in the order first met. The list is empty when there are
		// no paths.
		try (Cursor cursor = resolver().query(TraceContentProvider.PATH_URI, new String[]{"sessionId"}, null, null, null)) {
			while (cursor.moveToNext()) {
				if (!ids.contains(cursor.getLong(0))) {
					ids.add(cursor.getLong(0));
				}
			}
		}
		return ids;
	}

	private static com.mapbox.mapboxsdk.geometry.LatLng at(double lat, double lng) {
		return new com.mapbox.mapboxsdk.geometry.LatLng(lat, lng);
	}

	private static String target(MapboxMap map) {
		// Locale.ROOT keeps the decimal point as '.' whatever the default locale is, for example
		// "52.22000 21.05000".
		return String.format(java.util.Locale.ROOT, "%.5f %.5f", map.getCameraPosition().target.getLatitude(),
				map.getCameraPosition().target.getLongitude());
	}

	/** The points as stored (encoded and decoded again). */
	private static List<com.mapbox.mapboxsdk.geometry.LatLng> stored(LatLng[] points) {
		List<com.mapbox.mapboxsdk.geometry.LatLng> list = new ArrayList<>();
		// Polyline encoding keeps five decimals, so the round trip gives exactly the coordinates
		// the map received.
		for (LatLng point : PolyUtil.decode(PolyUtil.encode(Arrays.asList(points)))) {
			list.add(at(point.latitude, point.longitude));
		}
		return list;
	}

	private static View row(FragmentTraceBinding list, int position) {
		idle();
		// findViewByPosition gives null for a row that has not been laid out.
		return list.recyclerView.getLayoutManager().findViewByPosition(position);
	}

	private static DotView dot(FragmentTraceBinding list, int position) {
		return DataBindingUtil.<TraceItemBinding>getBinding(row(list, position)).dotView;
	}

	private static List<String> rows(FragmentTraceBinding list) {
		idle();
		List<String> rows = new ArrayList<>();
		// Returns no rows while the list is hidden, for example in the empty state. A row that has
		// not been laid out adds "".
		for (int i = 0; list.recyclerView.getVisibility() == View.VISIBLE && i < list.recyclerView.getAdapter().getItemCount(); i++) {
			View row = list.recyclerView.getLayoutManager().findViewByPosition(i);
			rows.add(row == null ? "" : texts(row).trim());
		}
		return rows;
	}

	/** The day of month of each row. */
	private static List<String> days(FragmentTraceBinding list) {
		List<String> days = new ArrayList<>();
		for (String row : rows(list)) {
			// "03 May 2024 …" gives "03". A string shorter than two characters is kept whole, so
			// an empty row gives "".
			days.add(row.substring(0, Math.min(2, row.length())));
		}
		return days;
	}

	private static String texts(View view) {
		// Hidden views and everything inside them add no text.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	private static void idle() {
		// Advances the main looper's clock by 50 ms and runs every task that has fallen due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls at most 1000 times, sleeping 5 ms and idling each time. If the condition still
		// fails after that, the final assert fails the test.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(5);
			idle();
		}
		assertTrue(condition.call());
	}
}
