/*
 * Robolectric tests of the tracking service and of the map screen's record and tracking menu
 * items, driven end to end. start builds MapActivity and captures the map and the service the map
 * fragment bound. fix feeds GPS fixes through the shadow LocationManager. Rx io work runs inline,
 * and computation work waits on a TestScheduler, so debounces fire only when a test advances time.
 * settle waits on the recorder's executor, and the helpers read sessions and paths back from
 * TraceContentProvider and polylines from the map.
 */
package bike.miejski;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import bike.miejski.map.view.MapActivity;
import bike.miejski.map.view.MapFragment;
import bike.miejski.trace.database.TraceContentProvider;
import bike.miejski.utils.AppPreferences;
import bike.miejski.utils.GeoPoint;
import bike.miejski.utils.RecordDialogFragment;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import pl.melnorex.android.warsawbikepath.R;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tracking service, the trace recording and the map's record and tracking items (issue #4). */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	/** A walk in Warsaw goes north in steps of 0.0005° (about 56 m). */
	private static final double LAT = 52.23, LNG = 21.01, STEP = 0.0005;

	/**
	 * This replaces the computation scheduler in setUp, so work scheduled there, such as the
	 * camera-idle debounce, runs only when advanceTimeBy is called.
	 */
	private final TestScheduler time = new TestScheduler();
	private Application app;
	private ActivityController<MapActivity> controller;
	private MapActivity activity;
	/**
	 * Set by the getMapAsync callback in start, and null until the main looper has run that
	 * callback.
	 */
	private MapboxMap map;
	/**
	 * The instance the map fragment is bound to, read by start from its private trackingService
	 * field.
	 */
	private TrackingService service;
	/**
	 * Counts the fixes sent so far, so each new fix gets an elapsed time 2 s after the one before.
	 */
	private int fixes;

	@Before
	public void setUp() throws Exception {
		// With trampoline, io work completes inside the call that schedules it, so results are in
		// place for the next step.
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
		RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
		app = RuntimeEnvironment.getApplication();
		// Permissions are granted before any screen starts so location starts at once; the
		// permission test denies them again itself.
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
		// Storing the agreement keeps the agreement dialog that AppStartTest expects from showing.
		prefs().setAgreement(true);
	}

	@After
	public void tearDown() throws Exception {
		// The Rx hooks and ProcessLifecycleOwner are static, so they must be reset here or they
		// would carry into the next test.
		RxJavaPlugins.reset();
		resetProcessLifecycle();
	}

	@Test
	public void theServiceRunsInTheForegroundWhileTheAppIsShownAndStopsInTheBackground() throws Exception {
		// This must run before start so the app's foreground listener sees the activity start and
		// stop.
		processLifecycle();
		prefs().setSavedLocation(new GeoPoint(LAT, LNG));
		start();
		// Robolectric lists bindService's intent with the started ones: the map's binding, then the app's start.
		List<Intent> started = shadowOf(app).getAllStartedServices();
		assertEquals(2, started.size());
		// Delivering the app's start intent by hand is what puts the service in the foreground
		// with the notification checked below.
		service.onStartCommand(started.get(1), 0, 1);
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("Tracking", app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()).getName());
		assertEquals(app.getString(R.string.miejski_bike_app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.common_service_notification), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MapActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// With no fix reported yet, the bound service published the saved location (kept as floats).
		assertEquals(new GeoPoint((float) LAT, (float) LNG), service.getLastPoint());

		controller.pause().stop();
		// ProcessLifecycleOwner dispatches its stop after a short delay, so the looper is idled
		// for a second before the service is expected to stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void fixesMoveTheCameraWhileTrackingAndACameraLeftFarAwayTurnsTrackingOffUntilUndo() throws Exception {
		start();
		// Tracking starts on, so the first fix centres the camera on it.
		fix(LAT, LNG, 10);
		assertEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
		// The click toggles tracking, and while it is off the next fix leaves the camera where it
		// was.
		click(R.id.menu_action_tracking);
		assertEquals(R.drawable.vector_tracking_off, icon(R.id.menu_action_tracking));
		fix(LAT + STEP, LNG, 10);
		assertEquals(new LatLng(LAT, LNG), map.getCameraPosition().target);
		click(R.id.menu_action_tracking);
		assertEquals(R.drawable.vector_tracking_on, icon(R.id.menu_action_tracking));
		fix(LAT + STEP, LNG, 10);
		assertEquals(new LatLng(LAT + STEP, LNG), map.getCameraPosition().target);

		// The user moves the map 5 km away; once the camera has settled, tracking goes off.
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(LAT + 0.045, LNG)));
		// 0.045° of latitude is about 5 km. 500 ms on the test clock lets the camera-idle debounce
		// fire, and idle runs what it posted.
		time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
		idle();
		assertFalse(prefs().isTracking());
		assertEquals(R.drawable.vector_tracking_off, icon(R.id.menu_action_tracking));
		assertEquals(app.getString(R.string.screen_map_tracking_disabled), snackbar());
		// The snackbar's action undoes the change and turns tracking back on.
		fragment().getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
		idle();
		assertTrue(prefs().isTracking());
		assertEquals(R.drawable.vector_tracking_on, icon(R.id.menu_action_tracking));

		// With auto tracking off in the settings, a camera left far away keeps tracking on.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.preference_tracking_auto_key), false).commit();
		// The move is the same distance in the opposite direction, so only the preference differs
		// from the move above.
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(LAT - 0.045, LNG)));
		time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
		idle();
		assertTrue(prefs().isTracking());
	}

	@Test
	public void aRecordedWalkIsStoredAndDrawnAndItsConfirmedStopSumsItUp() throws Exception {
		start();
		record();
		assertEquals(R.drawable.vector_stop, icon(R.id.menu_action_recording));
		assertEquals(app.getString(R.string.screen_map_recording_on), snackbar());
		// A new session row holds -1 for distance and duration until the confirmed stop fills them
		// in.
		assertEquals(Arrays.asList(1L, -1L, -1L), sessions().get(0));

		// These are four fixes 0.0005° apart, about 56 m each, forming one segment.
		for (int i = 0; i < 4; i++) {
			fix(LAT + i * STEP, LNG, 10);
		}
		fix(LAT + 0.01, LNG + 0.01, 150); // too inaccurate to record, but the camera follows it
		// settle lets the recorder's worker finish before the camera is checked.
		settle();
		assertEquals(new LatLng(LAT + 0.01, LNG + 0.01), map.getCameraPosition().target);
		fix(LAT + 0.02, LNG, 10); // over 200 m away: the walk so far is saved and a new segment begins
		fix(LAT + 0.02 + STEP, LNG, 10);
		settle();
		// Both lists are rounded to 5 decimals so they compare with the decoded stored segments.
		List<LatLng> walk = line(LAT, 4), jump = line(LAT + 0.02, 2);
		// Only the walk is stored before the stop; the jump segment is still open, so it is drawn
		// but not yet saved.
		assertEquals(Arrays.asList(walk), paths(1));
		// The map draws an empty polyline first, then one per segment.
		assertEquals(Arrays.asList(Arrays.asList(), walk, jump), polylines());

		stopRecording();
		assertFalse(prefs().isRecording());
		assertEquals(R.drawable.vector_play, icon(R.id.menu_action_recording));
		assertEquals(Arrays.asList(walk, jump), paths(1));
		List<Long> session = sessions().get(0);
		// The stored distance is the sum of both segments' lengths in metres, truncated. The 0.02°
		// gap between the segments is not counted.
		assertEquals((long) (SphericalUtil.computeLength(gms(walk)) + SphericalUtil.computeLength(gms(jump))), (long) session.get(1));
		// The walk is 3 × 56 m ≈ 167 m and the jump 56 m, about 222 m in all, so the total is over
		// 200.
		assertTrue(session.get(1) > 200 && session.get(2) >= 0);
		// Stopping clears the drawn trace from the map.
		assertEquals(0, map.getPolylines().size());
	}

	@Test
	public void withoutPermissionTheItemsAskForItAndTheGrantRestartsLocation() throws Exception {
		// This overrides the grant made in setUp, so the screen starts without location.
		shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
		start();
		for (int item : new int[] {R.id.menu_action_recording, R.id.menu_action_tracking}) {
			// The last request is noted first, so a different request object proves each click
			// asked again.
			Object asked = shadowOf(activity).getLastRequestedPermission();
			click(item);
			assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
			assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		}
		// Both refused clicks leave the preferences as they were: recording off, and tracking at
		// its default on.
		assertFalse(prefs().isRecording());
		assertTrue(prefs().isTracking());
		assertFalse(map.isMyLocationEnabled());

		List<Throwable> errors = new ArrayList<>();
		// Errors reaching RxJava's global handler are collected, so the check below shows that
		// restarting location raised none.
		RxJavaPlugins.setErrorHandler(errors::add);
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
		// Robolectric answers no permission request by itself, so the grant result is delivered to
		// the activity directly.
		activity.onRequestPermissionsResult(0, new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		idle();
		assertTrue(map.isMyLocationEnabled());
		assertEquals(Collections.emptyList(), errors);
		// The grant made the service ask the fused provider for updates: the device's fixes now reach the map.
		fix(LAT + STEP, LNG, 10);
		assertEquals(new LatLng(LAT + STEP, LNG), map.getCameraPosition().target);
	}

	@Test
	public void theRecorderSavesALonePointOnAJumpMovesCloseVerticesAndSplitsLongSegmentsAtASharedPoint() throws Exception {
		start();
		record();
		// This lone fix lies 0.01° (about 1.1 km) south, and the next fix is far over 200 m away,
		// so it is saved as a one-point path.
		fix(LAT - 0.01, LNG, 10);
		// 5 m, 10 m, 30 m: while the last two points are less than 20 m apart, the last one is moved.
		for (double metres : new double[] {0, 5, 10, 30}) {
			// Dividing by 111200 turns metres into degrees of latitude, so 30 m is about 0.00027°.
			fix(LAT + metres / 111200, LNG, 10);
		}
		for (int i = 1; i <= 21; i++) {
			fix(LAT + i * STEP, LNG, 10);
		}
		settle();
		// Of the fixes at 0, 5, 10 and 30 m, only 0 and 30 remain. The vertex at 5 is moved to 10
		// and then to 30 while its gap to 0 is under 20 m. The fix one STEP on is 56 m away, so it
		// becomes a new vertex.
		List<LatLng> saved = new ArrayList<>(Arrays.asList(round(LAT, LNG), round(LAT + 30 / 111200.0, LNG)));
		// The segment ends after 22 vertices, at LAT + 20 STEP, and that point also begins the
		// next segment.
		saved.addAll(line(LAT + STEP, 20));
		assertEquals(Arrays.asList(line(LAT - 0.01, 1), saved), paths(1));
		List<List<LatLng>> drawn = polylines();
		assertEquals(line(LAT - 0.01, 1), drawn.get(1));
		assertEquals(24, drawn.get(2).size()); // every fix is drawn, the moved ones too
		// The next drawn segment begins at the shared point.
		assertEquals(line(LAT + 20 * STEP, 2), drawn.get(3));

		stopRecording();
		// The stop also saves the open two-point segment.
		assertEquals(Arrays.asList(line(LAT - 0.01, 1), saved, line(LAT + 20 * STEP, 2)), paths(1));
	}

	@Test
	public void aRecordingGoesOnInTheBackgroundAndIsRedrawnOnReturn() throws Exception {
		// This must come before start so the background and foreground transitions below reach the
		// app's listener.
		processLifecycle();
		start();
		record();
		fix(LAT, LNG, 10);
		fix(LAT + STEP, LNG, 10);
		fix(LAT + 0.02, LNG, 10);
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// While recording, the service keeps running after the screen stops.
		assertNull(shadowOf(app).getNextStoppedService());
		// This fix arrives while the activity is stopped, yet it appears in the redrawn line.
		fix(LAT + 0.02 + STEP, LNG, 10);
		settle();

		controller.restart().resume();
		idle();
		settle();
		// The new binding publishes the last fix again, which adds a repeated vertex.
		List<LatLng> back = line(LAT + 0.02, 2);
		back.add(back.get(1));
		assertEquals(Arrays.asList(line(LAT, 2), back), polylines());
		// Only the first segment is stored; the second is still open.
		assertEquals(Arrays.asList(line(LAT, 2)), paths(1));
	}

	@Test
	public void aRecordingWithoutMovementIsRemovedWithItsPaths() throws Exception {
		start();
		record();
		// Two fixes 56 m apart give the first session real movement.
		fix(LAT, LNG, 10);
		fix(LAT + STEP, LNG, 10);
		stopRecording();
		record(); // a stop with no movement
		for (int i = 0; i < 3; i++) {
			fix(LAT, LNG, 10);
		}
		settle();
		// The second session has a row while it is recording.
		assertEquals(2, sessions().size());
		stopRecording();
		// Stopping a session with no movement deletes its row and its paths, leaving session 1
		// with its single path.
		assertEquals(1, sessions().size());
		assertEquals(1L, (long) sessions().get(0).get(0));
		assertEquals(1, paths(1).size());
		assertEquals(0, paths(2).size());
	}

	// ---- the app ---- //

	/** Starts the map screen, which binds the service, and keeps the service it is bound to. */
	private void start() throws Exception {
		// This must run first so the map's bind to TrackingService gets an answer.
		Start.android();
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		activity = controller.get();
		// The callback is delivered through the main looper, so map is set only after the idle
		// below.
		fragment().getBinding().mapView.getMapAsync(mapboxMap -> map = mapboxMap);
		idle();
		// This is read only after idling, because the bind's connection callback runs on the main
		// looper.
		service = (TrackingService) field(fragment(), "trackingService");
	}

	private MapFragment fragment() {
		return (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
	}

	private AppPreferences prefs() {
		return MiejskiBikeApplication.getInstance().getAppPreferences();
	}

	/** A fix that the device's GPS reports, 2 s (the service's interval) after the one before. */
	private void fix(double lat, double lng, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(accuracy);
		// Elapsed realtime is 2 s times the fix count: the first fix at 2 s, the third at 6 s. The
		// count runs across the whole test.
		location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(2 * ++fixes));
		// simulateLocation hands the fix to the listeners registered with the shadow
		// LocationManager; idle then runs what they post.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		idle();
	}

	private void record() throws Exception {
		click(R.id.menu_action_recording);
		settle();
	}

	private void stopRecording() throws Exception {
		click(R.id.menu_action_recording);
		// The stop asks for confirmation in a RecordDialogFragment, and its positive button
		// confirms it.
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(RecordDialogFragment.Companion.getTAG_NAME());
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// settle after idle lets the worker finish saving the last segment before the test reads
		// it.
		settle();
	}

	private void click(int item) {
		((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(item, 0);
		idle();
	}

	private int icon(int item) {
		Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
		// getCreatedFromResId gives the drawable resource the icon was loaded from, for comparison
		// with R.drawable ids.
		return shadowOf(toolbar.getMenu().findItem(item).getIcon()).getCreatedFromResId();
	}

	private String snackbar() {
		TextView text = fragment().getView().findViewById(android.support.design.R.id.snackbar_text);
		return text.getText().toString();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the recorder's worker thread, then runs what it posted to the main thread. */
	private void settle() throws Exception {
		((ExecutorService) field(field(service, "routeTracker"), "executor")).submit(() -> { }).get(10, TimeUnit.SECONDS);
		// get with a 10 s limit throws TimeoutException if the worker has not reached the empty
		// task, which fails the test instead of hanging it.
		idle();
	}

	// ---- what it stored and drew ---- //

	/** Rows of _id, distance, duration. */
	private List<List<Long>> sessions() {
		List<List<Long>> rows = new ArrayList<>();
		// Rows are ordered by _id, so index 0 is the oldest session.
		try (Cursor cursor = app.getContentResolver().query(TraceContentProvider.SESSION_URI,
				new String[] {"_id", "distance", "duration"}, null, null, "_id")) {
			while (cursor.moveToNext()) {
				rows.add(Arrays.asList(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)));
			}
		}
		return rows;
	}

	/** The decoded path segments of a session, in the order saved. */
	private List<List<LatLng>> paths(long session) {
		List<List<LatLng>> rows = new ArrayList<>();
		// Points are stored as encoded polyline strings, which keep 5 decimals. round removes the
		// floating-point noise of decoding so they compare with line's points.
		try (Cursor cursor = app.getContentResolver().query(TraceContentProvider.PATH_URI,
				new String[] {"points"}, "sessionId = ?", new String[] {String.valueOf(session)}, "_id")) {
			while (cursor.moveToNext()) {
				List<LatLng> points = new ArrayList<>();
				for (com.google.android.gms.maps.model.LatLng point : PolyUtil.decode(cursor.getString(0))) {
					points.add(round(point.latitude, point.longitude));
				}
				rows.add(points);
			}
		}
		return rows;
	}

	private List<List<LatLng>> polylines() {
		List<List<LatLng>> lines = new ArrayList<>();
		// Points are rounded the same way as stored paths, and polylines keep the order
		// getPolylines returns.
		for (Polyline polyline : map.getPolylines()) {
			List<LatLng> points = new ArrayList<>();
			for (LatLng point : polyline.getPoints()) {
				points.add(round(point.getLatitude(), point.getLongitude()));
			}
			lines.add(points);
		}
		return lines;
	}

	/** count points north from lat, STEP apart. */
	private static List<LatLng> line(double lat, int count) {
		List<LatLng> points = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// For example, line(LAT, 2) gives 52.23 and 52.2305, both at LNG.
			points.add(round(lat + i * STEP, LNG));
		}
		return points;
	}

	/** To the 5 decimals a stored segment keeps. */
	private static LatLng round(double lat, double lng) {
		// For example, 52.2302698 × 1e5 rounds to 5223027, which gives 52.23027.
		return new LatLng(Math.round(lat * 1e5) / 1e5, Math.round(lng * 1e5) / 1e5);
	}

	/**
	 * SphericalUtil takes the Google Maps LatLng type, so the Mapbox points are copied into it.
	 */
	private static List<com.google.android.gms.maps.model.LatLng> gms(List<LatLng> points) {
		List<com.google.android.gms.maps.model.LatLng> result = new ArrayList<>();
		for (LatLng point : points) {
			result.add(new com.google.android.gms.maps.model.LatLng(point.getLatitude(), point.getLongitude()));
		}
		return result;
	}

	// ---- ProcessLifecycleOwner: a plain static shared by every test ---- //

	/** Attaches it afresh, observed by this test's app only, as its provider does when the app starts. */
	private void processLifecycle() throws Exception {
		resetProcessLifecycle();
		// The observer is the app's own foregroundListener field. It is added by hand because the
		// reset registry has no observers.
		ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleObserver) field(app, "foregroundListener"));
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
	}

	private static void resetProcessLifecycle() throws Exception {
		// LifecycleDispatcher's static flag blocks a second init, so it is cleared before the
		// initializer runs again.
		Field dispatcher = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
		dispatcher.setAccessible(true);
		((AtomicBoolean) dispatcher.get(null)).set(false);
		// The registry, counters and sent flags go back to their values from before any activity
		// started, so the next start counts as entering the foreground.
		LifecycleOwner owner = ProcessLifecycleOwner.get();
		set(owner, "mRegistry", new LifecycleRegistry(owner));
		set(owner, "mStartedCounter", 0);
		set(owner, "mResumedCounter", 0);
		set(owner, "mPauseSent", true);
		set(owner, "mStopSent", true);
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses, so the
		// field must be declared there.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private static void set(Object object, String name, Object value) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}
}
