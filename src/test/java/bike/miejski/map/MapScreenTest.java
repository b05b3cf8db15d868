/*
 * Robolectric tests of the map screen from launch. They cover the agreement dialog, the camera
 * restored from preferences, markers filtered by category and zoom, the POI and legend bottom
 * sheets, back handling, camera saving and the keep-screen-on preference. setUp prepares the app
 * with Start.android, runs Rx io work inline and sends computation work to a TestScheduler. start
 * builds MapActivity at a given saved zoom and captures its map. idle advances that clock and
 * drains the main looper three times, so debounced work and everything it posts both complete.
 */
package bike.miejski.map;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bike.miejski.MiejskiBikeApplication;
import bike.miejski.Start;
import bike.miejski.map.model.LegendItem;
import bike.miejski.map.model.MapMode;
import bike.miejski.map.model.Mode;
import bike.miejski.map.view.MapActivity;
import bike.miejski.map.viewmodel.MapViewModel;
import bike.miejski.utils.AppPreferences;
import bike.miejski.utils.CustomDialogFragment;
import bike.miejski.utils.DotView;
import bike.miejski.utils.analytics.MarkerIconLoader;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import kotlin.Unit;
import pl.melnorex.android.warsawbikepath.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen from the app's start. The bundled poi.db has stations 1-4, racks 5-8 and repair
 * points 9-11 around the default location; stations and repair points show from zoom 13.2, racks
 * from 14.7. Taps go to rack 5: a station's sheet would ask the Nextbike feed for its bike count.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	/** Computation scheduler: debounces (camera idle, clicks) run when the test moves this clock. */
	private final TestScheduler time = new TestScheduler();
	private AppPreferences prefs;
	private ActivityController<MapActivity> controller;
	private MapActivity activity;
	/**
	 * Set by the getMapAsync callback in start.
	 */
	private MapboxMap map;

	@Before
	public void setUp() {
		// This runs before anything else, so every activity here finds the providers and the
		// service binding.
		Start.android();
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
		// Computation work waits for time, so the tests decide when debounces fire.
		RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
		prefs = MiejskiBikeApplication.getInstance().getAppPreferences();
	}

	@After
	public void tearDown() {
		RxJavaPlugins.reset();
	}

	@Test
	public void agreementDialogOkStoresItAndAsksForLocationCancelLeaves() {
		// No agreement is stored here, so the dialog shows.
		ActivityController<MapActivity> first = Robolectric.buildActivity(MapActivity.class).setup();
		// The negative button finishes the activity without storing the agreement.
		answer(first.get(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(first.get().isFinishing());
		assertFalse(prefs.isAgreement());
		// The first activity is taken to destroyed before the second is built, so only one is
		// alive at a time.
		first.pause().stop().destroy();

		MapActivity second = Robolectric.buildActivity(MapActivity.class).setup().get();
		// No permission is requested while the agreement dialog is open.
		assertNull(shadowOf(second).getLastRequestedPermission());
		answer(second, DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.isAgreement());
		assertFalse(second.isFinishing());
		assertNull(second.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.Companion.getDialogTagKey()));
		// The positive button stores the agreement, dismisses the dialog and then asks for
		// location.
		assertTrue(Arrays.asList(shadowOf(second).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.ACCESS_FINE_LOCATION));
	}

	@Test
	public void mapReadyMovesToTheSavedCameraAndAddsTheMarkersInView() {
		// Zoom 14 is above the stations' 13.2 and below the racks' 14.7.
		start(14);
		CameraPosition camera = map.getCameraPosition();
		assertEquals(52.2297, camera.target.getLatitude(), 1e-4);
		assertEquals(21.0122, camera.target.getLongitude(), 1e-4);
		assertEquals(14, camera.zoom, 1e-6);
		// Stations 3 and 4 lie outside the view; rack 5 lies inside but below its zoom.
		assertEquals("[1, 2]", markers());
		assertEquals("Krakowskie Przedmieście", marker("1").getTitle());
		Bitmap icon = marker("1").getIcon().getBitmap();
		// assertSame shows that all station markers share one bitmap rather than each having its
		// own.
		assertSame(icon, marker("2").getIcon().getBitmap());
		// sameAs compares pixels with a freshly loaded station icon.
		assertTrue(icon.sameAs(MarkerIconLoader.INSTANCE.load(activity, R.drawable.vector_poi_station)));
	}

	@Test
	public void markersFollowTheCategoryFilterAndTheZoomThreshold() {
		// The preference is written before start, so the first marker load already sees it.
		PreferenceManager.getDefaultSharedPreferences(MiejskiBikeApplication.getInstance()).edit()
				.putBoolean("preference_poi_display_filter_wwa_veturilo_key", false).commit();
		// 14.7 is exactly rack 5's threshold and the rack shows, so the threshold is inclusive.
		start(14.7);
		// Station 1 is in view but its category is off; rack 5 sits exactly on its threshold.
		assertEquals("[5]", markers());
		assertTrue(marker("5").getIcon().getBitmap().sameAs(MarkerIconLoader.INSTANCE.load(activity, R.drawable.vector_poi_rack)));
		// At 14.6 the zoom drops below the rack threshold, and no markers remain.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 14.6));
		idle();
		assertEquals("[]", markers());
	}

	@Test
	public void markerTapShowsThePoiSheetAndAMapClickBringsTheMarkersBack() {
		// At zoom 15, station 1 and rack 5 are the markers in view.
		start(15);
		assertEquals("[1, 5]", markers());
		// performMarkerClick returns true when a listener consumed the tap.
		assertTrue(map.performMarkerClick(marker("5")));
		idle();
		// The camera centres on rack 5's position.
		assertEquals(52.228, map.getCameraPosition().target.getLatitude(), 1e-9);
		assertEquals(21.015, map.getCameraPosition().target.getLongitude(), 1e-9);
		// In POI mode the POI markers are removed and only the selector marker view remains.
		assertEquals("[selector]", markers());
		View info = childFragment(R.id.poi_fragment).getView();
		assertEquals("Świętokrzyska", ((TextView) info.findViewById(R.id.poi_information_name)).getText().toString());
		assertEquals("ul. Świętokrzyska 20", ((TextView) info.findViewById(R.id.poi_information_address)).getText().toString());
		BottomSheetBehavior<View> sheet = sheet(R.id.poi_fragment);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
		// The POI sheet peeks at the drawer size dimension, while the legend sheet stays at 0 and
		// the legend button is gone.
		assertEquals(drawerSize(), sheet.getPeekHeight());
		assertEquals(0, sheet(R.id.legend_fragment).getPeekHeight());
		assertEquals(View.GONE, fab().getVisibility());

		// The sheet's first child acts as its header, and each click toggles between expanded and
		// collapsed.
		View header = ((ViewGroup) info).getChildAt(0);
		header.performClick();
		idle();
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
		header.performClick();
		idle();
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

		// A map click leaves POI mode: the markers return, the sheet's peek drops to 0 and the
		// button shows again.
		map.performMapClick(new LatLng(52.229, 21.014));
		idle();
		assertEquals("[1, 5]", markers());
		assertEquals(0, sheet.getPeekHeight());
		assertEquals(View.VISIBLE, fab().getVisibility());
	}

	@Test
	public void backLeavesPoiModeBeforeLeavingTheScreen() {
		start(15);
		map.performMarkerClick(marker("5"));
		idle();
		// The first back press leaves POI mode and keeps the activity; the second finishes it.
		activity.onBackPressed();
		idle();
		assertFalse(activity.isFinishing());
		assertEquals("[1, 5]", markers());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void poiModeWithoutAPointFallsBackToNone() {
		MiejskiBikeApplication app = MiejskiBikeApplication.getInstance();
		List<Long> filled = new ArrayList<>();
		// The view model is built directly, with no screen, and the last argument collects every
		// id passed to it.
		MapViewModel model = new MapViewModel(app, prefs, app.getPoiDatabase(), id -> {
			filled.add(id);
			return Unit.INSTANCE;
		});
		model.setMapMode(new MapMode(null, Mode.POI));
		model.onCreate();
		model.onStart();
		// With no point, POI mode falls back to none on start and no id is passed on.
		assertTrue(model.getMapMode().isNone());
		assertTrue(model.getLegendButton().isVisible());
		assertEquals(0, model.getPoiSheet().getPeekHeight());
		assertTrue(filled.isEmpty());
	}

	@Test
	public void legendButtonShowsTheFiveEntriesInTheLegendSheet() {
		start(14);
		// The legend button opens the legend sheet at the drawer size and hides itself, while the
		// POI sheet stays at 0.
		fab().performClick();
		idle();
		assertEquals(View.GONE, fab().getVisibility());
		assertEquals(drawerSize(), sheet(R.id.legend_fragment).getPeekHeight());
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(R.id.legend_fragment).getState());
		assertEquals(0, sheet(R.id.poi_fragment).getPeekHeight());

		View legend = childFragment(R.id.legend_fragment).getView();
		assertEquals(View.GONE, find(legend, ProgressBar.class).getVisibility());
		// find returns the first RecyclerView in the tree, searching depth first.
		RecyclerView list = find(legend, RecyclerView.class);
		LegendItem[] items = {LegendItem.Companion.stationItem(), LegendItem.Companion.rackItem(),
				LegendItem.Companion.repairItem(), LegendItem.Companion.traceItem(), LegendItem.Companion.positionItem()};
		assertEquals(items.length, list.getChildCount());
		for (int i = 0; i < items.length; i++) {
			// Each row holds the dot at child 0 and the title and description group at child 1.
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			ViewGroup texts = (ViewGroup) row.getChildAt(1);
			assertEquals(activity.getString(items[i].getTitle()), ((TextView) texts.getChildAt(0)).getText().toString());
			assertEquals(activity.getString(items[i].getDescription()), ((TextView) texts.getChildAt(1)).getText().toString());
			DotView dot = (DotView) row.getChildAt(0);
			assertEquals(View.VISIBLE, dot.getVisibility());
			assertEquals(items[i].getBorderColor(), dot.getBorderColor());
		}
	}

	@Test
	public void cameraIdleSavesTheCameraAndRefreshesTheMarkersAfterTheDebounce() {
		start(14);
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(new LatLng(52.228, 21.014)).zoom(15).bearing(30).build()));
		// The camera is saved to preferences at once, before any debounce runs.
		assertEquals(15, prefs.getZoomLevel(), 1e-6);
		assertEquals(30, prefs.getBearing(), 1e-6);
		assertEquals(52.228, prefs.getSavedLocation().getLatitude(), 1e-4);
		assertEquals(21.014, prefs.getSavedLocation().getLongitude(), 1e-4);
		// 400 ms is short of the marker refresh debounce, so the markers still match zoom 14.
		time.advanceTimeBy(400, TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1, 2]", markers());
		// At 500 ms in all the refresh runs: at zoom 15, racks 5 and 6 appear beside station 1,
		// and station 2 is no longer listed.
		time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[1, 5, 6]", markers());
	}

	@Test
	public void keepScreenOnFollowsThePreferenceOnEveryStart() {
		start(14);
		View layout = activity.findViewById(R.id.main_layout);
		assertFalse(layout.getKeepScreenOn());
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(activity.getString(R.string.preference_keep_screen_mode_key), true).commit();
		// The preference is read again on start, so a stop and start applies it without recreating
		// the activity.
		controller.pause().stop();
		controller.start().resume();
		assertTrue(layout.getKeepScreenOn());
	}

	// ---- helpers ---- //

	private void start(double zoom) {
		// Storing the agreement keeps the dialog off the map, and the saved zoom is the one the
		// map restores.
		prefs.setAgreement(true);
		prefs.setZoomLevel(zoom);
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		activity = controller.get();
		// Idling before asking for the map and again after it means the callback has set map when
		// start returns.
		idle();
		((MapView) activity.findViewById(R.id.map_view)).getMapAsync(ready -> map = ready);
		idle();
	}

	/** Runs the debounces, then what they and the io work posted to the main thread. */
	private void idle() {
		// Debounced work may post to the main thread, and that may schedule more debounced work.
		// Each of the three rounds moves the clock 1 s and then drains the looper.
		for (int i = 0; i < 3; i++) {
			time.advanceTimeBy(1, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void answer(MapActivity activity, int button) {
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(CustomDialogFragment.Companion.getDialogTagKey());
		assertFalse(dialog.isCancelable());
		((AlertDialog) dialog.getDialog()).getButton(button).performClick();
		idle();
	}

	/** Snippets (POI ids) of the markers on the map, sorted; the POI selector shows as "selector". */
	private String markers() {
		List<String> snippets = new ArrayList<>();
		for (Marker marker : map.getMarkers()) {
			// Marker views carry no POI snippet, so they are listed as selector. Sorting makes the
			// string independent of the order markers were added.
			snippets.add(marker instanceof MarkerView ? "selector" : marker.getSnippet());
		}
		Collections.sort(snippets);
		return snippets.toString();
	}

	private Marker marker(String snippet) {
		for (Marker marker : map.getMarkers()) {
			if (snippet.equals(marker.getSnippet())) {
				return marker;
			}
		}
		// Fails the test when no marker carries the snippet.
		throw new AssertionError("no marker " + snippet);
	}

	private Fragment childFragment(int id) {
		// The sheets' fragments are children of the map fragment, so they are looked up in its
		// child manager.
		return activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment).getChildFragmentManager().findFragmentById(id);
	}

	/** The bottom sheet that holds the child fragment. */
	private BottomSheetBehavior<View> sheet(int fragmentId) {
		// The behavior sits on the parent of the fragment's view, not on that view itself.
		return BottomSheetBehavior.from((View) childFragment(fragmentId).getView().getParent());
	}

	private int drawerSize() {
		// getDimension returns pixels as a float; the cast truncates it to compare with the int
		// peek height.
		return (int) activity.getResources().getDimension(R.dimen.screen_poi_single_init_drawer_size);
	}

	private FloatingActionButton fab() {
		return find(activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment).getView(), FloatingActionButton.class);
	}

	private static <T> T find(View view, Class<T> type) {
		// The search is depth first and pre-order: the view itself, then each child subtree in
		// turn, returning null when nothing matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// The loop condition stops at once for views that are not groups, since they have no
		// children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
