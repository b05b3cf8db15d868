/*
 * Robolectric tests of the first launch. After Start.android prepares the providers and the bound
 * service, MapActivity is built through its full setup. The first test checks the toolbar title,
 * the navigation drawer with the map item checked, and the non-cancelable agreement dialog. It
 * relies on no agreement having been stored, which holds because Robolectric gives each test a
 * fresh application. The second test stores the agreement first and expects no dialog.
 */
package bike.miejski;

import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bike.miejski.map.view.MapActivity;
import bike.miejski.utils.CustomDialogFragment;
import pl.melnorex.android.warsawbikepath.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		// This runs before each activity is built, so the providers exist and the map's
		// bindService gets an answer.
		Start.android();
	}

	@Test
	public void appStartsOnTheMapWithItsDrawerAndAsksForAgreement() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MiejskiBikeApplication);
		// setup drives create, start, postCreate, resume and visible, so the menu, drawer and
		// dialog are in place when it returns.
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();

		Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
		assertEquals("Map", toolbar.getTitle().toString());
		NavigationView navigation = activity.findViewById(R.id.navigation_view);
		assertTrue(navigation.getParent() instanceof DrawerLayout);
		assertTrue(navigation.getMenu().findItem(R.id.menu_map_action).isChecked());

		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(CustomDialogFragment.Companion.getDialogTagKey());
		assertFalse(dialog.isCancelable());
		// isShowing proves the dialog was actually shown on screen, not only added as a fragment.
		assertTrue(((AlertDialog) dialog.getDialog()).isShowing());
	}

	@Test
	public void aStartAfterTheAgreementShowsNoDialog() {
		MiejskiBikeApplication.getInstance().getAppPreferences().setAgreement(true);
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.Companion.getDialogTagKey()));
	}
}
