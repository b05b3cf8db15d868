/*
 * Builds the launch screen under Robolectric and prints what it shows as an indented tree. start
 * sets up the process lifecycle provider, and through android it also sets up the content
 * providers and the tracking service binding. It then builds MapActivity, prints the decor view,
 * prints the map's camera and annotation counts once the map is ready, and prints the window of
 * any dialog fragment. The other tests share android so their activities start on the same setup.
 * print walks the views depth first.
 */
package bike.miejski;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bike.miejski.map.view.MapActivity;
import bike.miejski.poi.database.PoiContentProvider;
import bike.miejski.trace.database.TraceContentProvider;
import pl.melnorex.android.warsawbikepath.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Android starts MiejskiBikeApplication, then the launcher MapActivity;
 * this prints what the screen then shows. Run by JUnitCore, not by Surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// android leaves this provider out, so tests that call android alone don't attach the
		// process lifecycle.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
		android();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		System.out.println("Application: " + activity.getApplication().getClass().getName());
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "  ");
		MapView mapView = activity.findViewById(R.id.map_view);
		// This callback runs only once the map is ready, which may happen only when the main
		// looper is idled below.
		mapView.getMapAsync(map -> System.out.println("Map: " + map.getCameraPosition() + "; " + map.getMarkers().size()
				+ " markers, " + map.getPolylines().size() + " polylines"));
		// This runs everything posted to the main thread, so the map line has printed and pending
		// fragment work is done before the fragments are listed.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// A dialog fragment that has not built its dialog is skipped, since there would be no
			// window to print.
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
				Dialog dialog = ((DialogFragment) fragment).getDialog();
				System.out.println("Dialog on top:");
				print(dialog.getWindow().getDecorView(), "  ");
			}
		}
	}

	/**
	 * What Android has done before the first screen and Robolectric leaves to the test: the
	 * manifest's providers are created, and the service that the map binds answers the binding.
	 */
	public static void android() {
		Robolectric.setupContentProvider(TraceContentProvider.class);
		Robolectric.setupContentProvider(PoiContentProvider.class);
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric does not run a service for bindService by itself. This pairs the
		// TrackingService component with the binder of a service set up here, so binding to that
		// component receives this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrackingService.class),
				Robolectric.setupService(TrackingService.class).onBind(new Intent()));
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		// && binds tighter than ||, so a view prints if it shows text, or if it is a leaf with an
		// id. A container with an id but no text is not printed, though its children still are.
		// For example, a TextView with no id showing Map prints as "TextView: Map" at its depth.
		if (!text.isEmpty() || view.getId() > 0 && !(view instanceof ViewGroup)) {
			// Only positive ids are looked up; View.NO_ID is -1.
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
					+ (text.isEmpty() ? "" : ": " + text));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of depth adds two spaces to the indent.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
